/*
 * Button callback that forwards a tap to the view model's openShareSheet.
 */
package com.syvovio.app.ui.penitip.titip

internal class OpenShareSheetAction(private val vm: TitipQrViewModel) : () -> Unit {

    override fun invoke() {
        vm.openShareSheet()
    }
}
