/*
 * Renders the store section of the list: a search field wired to the view model's query, selection
 * and add-store sheet, followed by a product-list label showing the current line count.
 */
package com.syvovio.app.ui.penitip.titip

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.syvovio.app.data.local.entity.StoreEntity
import com.syvovio.app.ui.components.SectionLabel

internal class TitipStep1StoreItem(
    private val stores: List<StoreEntity>,
    private val vm: TitipFormViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        StoreSearchField(
            stores     = stores,
            query      = vm.storeQuery,
            selectedId = vm.selectedStoreId,
            onQuery    = { vm.onStoreQueryChange(it) },
            onSelect   = { vm.selectStore(it) },
            onAddNew   = { vm.openAddTokoSheet(it) }
        )
        // For example, three draft lines give the label "3 item".
        SectionLabel("Daftar Produk", "${vm.lines.size} item")
    }
}
