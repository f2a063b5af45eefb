/*
 * Opens the print sheet by setting the shared flag to true; nothing here sets it back to false.
 */
package com.syvovio.app.ui.penitip.titip

import androidx.compose.runtime.MutableState

internal class OpenPrintSheetAction(
    private val printSheetOpen: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        printSheetOpen.value = true
    }
}
