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
 * Renders the list header area. filtered is only counted here, never filtered or sorted again.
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
        val vm2 = vm
        // The more menu shares the Box with the header, so it is laid over it rather than placed
        // below.
        Box {
            // Summary click and filter button flip the same filterOpen flag, so either one closes
            // a panel the other opened.
            ListHeaderBar(
                title = "Titip Barang",
                filterSummary = vm2.filterSummary(stores.value),
                onSummaryClick = { vm2.filterOpen = !vm2.filterOpen },
                onToggleSearch = { searchOpen.value = !searchOpen.value },
                onToggleFilter = { vm2.filterOpen = !vm2.filterOpen },
                onMoreClick = { moreMenuOpen.value = true },
                unreadNotifications = unread.value,
                onOpenNotifications = onOpenNotifications
            )
            ListMoreMenu(
                expanded = moreMenuOpen.value,
                onDismiss = { moreMenuOpen.value = false },
                hasActiveFilters = vm2.activeFilterCount > 0,
                onResetFilter = { vm2.resetFilters() }
            )
        }

        // Hiding the field keeps searchQuery in the view model, so the search still applies while
        // closed.
        if (searchOpen.value) {
            OutlinedTextField(
                value = vm2.searchQuery,
                onValueChange = { vm2.searchQuery = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 10.dp),
                placeholder = { Text("Cari kode, tanggal, atau status…") },
                singleLine = true
            )
        }

        if (vm2.filterOpen) {
            // The panel only raises showDatePicker; the caller renders the picker.
            TitipFilterPanel(
                model = vm2,
                stores = stores.value,
                products = products.value,
                onPickDate = { showDatePicker.value = true }
            )
            Spacer(Modifier.height(10.dp))
        }

        // The count uses filtered, so 3 matches out of 10 shows "3 Transaksi".
        ListCountBar(
            countLabel = "${filtered.size} Transaksi",
            ascending = vm2.sortAscending,
            onToggleSort = { vm2.sortAscending = !vm2.sortAscending },
            modifier = Modifier.padding(bottom = 10.dp)
        )
    }
}
