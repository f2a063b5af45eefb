/*
 * Renders the top of the consignment list: a header bar with a more menu, an optional search
 * field, an optional filter panel, and a count bar with a sort toggle. Each control reads from and
 * writes back to the shared TitipListViewModel or to the MutableState flags handed in, so the
 * caller that owns those flags sees every toggle.
 */
package com.syvovio.app.ui.penitip.titip

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvovio.app.data.local.entity.ProductEntity
import com.syvovio.app.data.local.entity.StoreEntity
import com.syvovio.app.data.model.ConsignmentSummary
import com.syvovio.app.ui.components.ListCountBar
import com.syvovio.app.ui.components.ListHeaderBar
import com.syvovio.app.ui.components.ListMoreMenu

/**
 * filtered is a plain list fixed at construction, so showing a new count needs a new instance.
 */
internal class TitipListItemContent(
    private val vm: TitipListViewModel,
    private val filtered: List<ConsignmentSummary>,
    private val onOpenNotifications: () -> Unit,
    private val stores: State<List<StoreEntity>>,
    private val searchOpen: MutableState<Boolean>,
    private val moreMenuOpen: MutableState<Boolean>,
    private val unread: State<Int>,
    private val products: State<List<ProductEntity>>,
    private val showDatePicker: MutableState<Boolean>
    ) {
    @Composable
    fun Content() {
        // Box stacks the more menu over the header bar area.
        Box {
            ListHeaderBar(
                title = "Titip Barang",
                filterSummary = vm.filterSummary(stores.value),
                onSummaryClick = { vm.filterOpen = !vm.filterOpen },
                onToggleSearch = { searchOpen.value = !searchOpen.value },
                onToggleFilter = { vm.filterOpen = !vm.filterOpen },
                onMoreClick = { moreMenuOpen.value = true },
                unreadNotifications = unread.value,
                onOpenNotifications = onOpenNotifications
            )
            // The header's more button only sets the flag to true, so the menu closes only through
            // onDismiss.
            ListMoreMenu(
                expanded = moreMenuOpen.value,
                onDismiss = { moreMenuOpen.value = false },
                hasActiveFilters = vm.activeFilterCount > 0,
                onResetFilter = { vm.resetFilters() }
            )
        }

        // The search field shows only while searchOpen is true, and hiding it does not clear
        // vm.searchQuery.
        if (searchOpen.value) {
            OutlinedTextField(
                value = vm.searchQuery,
                onValueChange = { vm.searchQuery = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 10.dp),
                placeholder = { Text("Cari kode, tanggal, atau status…") },
                singleLine = true
            )
        }

        if (vm.filterOpen) {
            TitipFilterPanel(
                model = vm,
                stores = stores.value,
                products = products.value,
                onPickDate = { showDatePicker.value = true }
            )
            // The spacer appears only with the panel, so the count bar moves up when the filters
            // are hidden.
            Spacer(Modifier.height(10.dp))
        }

        ListCountBar(
            countLabel = "${filtered.size} Transaksi",
            ascending = vm.sortAscending,
            onToggleSort = { vm.sortAscending = !vm.sortAscending },
            modifier = Modifier.padding(bottom = 10.dp)
        )
    }
}
