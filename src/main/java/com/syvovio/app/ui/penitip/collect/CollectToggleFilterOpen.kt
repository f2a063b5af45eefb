package com.syvovio.app.ui.penitip.collect

/**
 * Flips the view model's filterOpen flag on each call.
 */
class CollectToggleFilterOpen(private val vm: CollectListViewModel) : () -> Unit {
    override fun invoke() {
        vm.filterOpen = !vm.filterOpen
    }
}
