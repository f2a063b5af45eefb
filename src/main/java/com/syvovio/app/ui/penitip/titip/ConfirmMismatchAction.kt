/*
 * Button callback that calls confirm(false) on the view model.
 */
package com.syvovio.app.ui.penitip.titip

internal class ConfirmMismatchAction(private val vm: TitipQrViewModel) : () -> Unit {

    override fun invoke() {
        vm.confirm(false)
    }
}
