/*
 * Wraps the view model's addLine call as a no-argument click action.
 */
package com.syvovio.app.ui.penitip.titip

private class TitipStep1AddLine(private val vm: TitipFormViewModel) : () -> Unit {
    override fun invoke() = vm.addLine()
}

internal fun addOtherProduct(vm: TitipFormViewModel): () -> Unit = TitipStep1AddLine(vm)
