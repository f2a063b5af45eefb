package com.syvovio.app.ui.penitip.collect

/**
 * Passes each new query string straight into the view model's searchQuery.
 */
class CollectSearchQueryChanged(private val vm: CollectListViewModel) : (String) -> Unit {
    override fun invoke(query: String) {
        vm.searchQuery = query
    }
}
