/*
 * Replaces the action sheet with the manual picker by lowering the sheet flag first and then
 * raising the picker flag.
 */
package com.syvovio.app.ui.penitip.collect

import androidx.compose.runtime.MutableState

private class ManualPickerAction(
    val actionSheetOpen: MutableState<Boolean>,
    val manualPickerOpen: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        actionSheetOpen.value = false
        manualPickerOpen.value = true
    }
}
