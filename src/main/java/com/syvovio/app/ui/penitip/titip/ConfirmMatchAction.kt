/*
 * Button callback that calls confirm(true) on the view model.
 */
package com.syvovio.app.ui.penitip.titip

internal class ConfirmMatchAction(private val vm: TitipQrViewModel) : () -> Unit {

    override fun invoke() {
        vm.confirm(true)
    }
}
