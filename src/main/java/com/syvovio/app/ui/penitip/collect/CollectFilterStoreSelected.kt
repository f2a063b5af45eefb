/*
 * Writes the chosen store id, or null, into the view model filter.
 */
package com.syvovio.app.ui.penitip.collect

class CollectFilterStoreSelected(private val vm: CollectListViewModel) : (Long?) -> Unit {
    override fun invoke(id: Long?) {
        vm.filterStoreId = id
    }
}
