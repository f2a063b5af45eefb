/*
 * Wraps the view model's cancel request as a button callback.
 */
package com.syvovio.app.ui.penitip.titip

internal class AskCancelAction(private val vm: TitipQrViewModel) : () -> Unit {

    override fun invoke() {
        vm.askCancel()
    }
}
