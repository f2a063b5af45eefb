package com.syvovio.app.ui.penitip.collect

/**
 * Flips filterOpen on the view model, exactly as CollectToggleFilterOpen does.
 */
class CollectToggleFilterPanel(private val vm: CollectListViewModel) : () -> Unit {
    override fun invoke() {
        vm.filterOpen = !vm.filterOpen
    }
}
