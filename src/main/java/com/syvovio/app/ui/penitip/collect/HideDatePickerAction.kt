/*
 * Closes the date picker by clearing the shared flag. Calling it when the picker is already closed
 * changes nothing.
 */
package com.syvovio.app.ui.penitip.collect

import androidx.compose.runtime.MutableState

private class HideDatePickerAction(val showDatePicker: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        showDatePicker.value = false
    }
}
