/*
 * Draws the top of the Collect list: a header bar with its overflow menu, an optional search
 * field, an optional filter panel and a bar with the transaction count. It keeps no state of its
 * own. Filter, sort and search values live on CollectListViewModel, while the open flags for
 * search, menu and date picker are MutableState values owned by the caller. Each control reads or
 * flips one of these, and the next recomposition redraws from them. The count comes from the
 * already filtered list.
 */
package com.syvovio.app.ui.penitip.collect

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvovio.app.data.local.entity.StoreEntity
import com.syvovio.app.data.model.CollectionSummary
import com.syvovio.app.ui.components.ListCountBar
import com.syvovio.app.ui.components.ListHeaderBar
import com.syvovio.app.ui.components.ListMoreMenu

/**
 * An extension on LazyItemScope, so it can only be called as the content of a lazy list item.
 */
@Composable
internal fun LazyItemScope.CollectListHeaderItem(
    model: CollectListViewModel,
    filtered: List<CollectionSummary>,
    onOpenNotifications: () -> Unit,
    stores: State<List<StoreEntity>>,
    searchOpen: MutableState<Boolean>,
    moreMenuOpen: MutableState<Boolean>,
    unread: State<Int>,
    showDatePicker: MutableState<Boolean>
) {
    // The header bar and its overflow menu share one Box, so the menu is placed within the same
    // container as the bar.
    Box {
                // This is recomputed on every recomposition from the current store list, so the
                // summary follows store changes without caching.
                val filterSummary = model.filterSummary(stores.value)
                ListHeaderBar(
                    "Collect",
                    filterSummary,
                    { model.filterOpen = !model.filterOpen },
                    { searchOpen.value = !searchOpen.value },
                    { model.sortAscending = !model.sortAscending },
                    { moreMenuOpen.value = true },
                    unread.value,
                    onOpenNotifications
                )
                // Reset is offered only when activeFilterCount > 0. It clears date, store and
                // method, but leaves the search query and sort order alone.
                ListMoreMenu(
                    expanded = moreMenuOpen.value,
                    onDismiss = { moreMenuOpen.value = false },
                    hasActiveFilters = model.activeFilterCount > 0,
                    onResetFilter = { model.resetFilters() }
                )
            }
            // Closing the field does not clear model.searchQuery, so the list stays filtered by
            // the last text typed.
            if (searchOpen.value) {
                OutlinedTextField(
                    value = model.searchQuery,
                    onValueChange = { model.searchQuery = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 10.dp),
                    placeholder = { Text("Cari") },
                    singleLine = true
                )
            }
            // The panel only raises showDatePicker and draws no picker itself. Whatever reads that
            // flag must show the dialog and later lower it.
            if (model.filterOpen) {
                CollectFilterPanel(
                    viewModel = model,
                    stores = stores.value,
                    onPickDate = { showDatePicker.value = true }
                )
                // This 10 dp gap matches the bottom padding of the search field and the count bar,
                // keeping the spacing even.
                Spacer(Modifier.height(10.dp))
            }
            // The label counts the filtered list, so 3 matching rows show "3 Transaksi". The sort
            // toggle here flips the same model.sortAscending as the header bar, so both controls
            // stay in step.
            ListCountBar(
                countLabel = "${filtered.size} Transaksi",
                ascending = model.sortAscending,
                onToggleSort = { model.sortAscending = !model.sortAscending },
                modifier = Modifier.padding(bottom = 10.dp)
            )
}
