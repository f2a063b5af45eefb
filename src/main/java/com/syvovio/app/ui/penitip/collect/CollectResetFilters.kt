package com.syvovio.app.ui.penitip.collect

/**
 * Delegates to the view model's resetFilters and takes no arguments itself.
 */
class CollectResetFilters(private val vm: CollectListViewModel) : () -> Unit {
    override fun invoke() {
        vm.resetFilters()
    }
}
