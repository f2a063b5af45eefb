/*
 * Stores a store id, or null, as the view model's filter.
 */
package com.syvovio.app.ui.penitip.titip

internal class StoreFilterSetter(private val vm: TitipListViewModel) : (Long?) -> Unit {
    override fun invoke(storeId: Long?) {
        vm.filterStoreId = storeId
    }
}
