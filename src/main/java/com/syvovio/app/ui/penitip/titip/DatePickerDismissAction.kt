/*
 * Dismiss handler for a date picker that hides it by clearing the shared flag and leaves the date
 * filter as it was.
 */
package com.syvovio.app.ui.penitip.titip

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

/**
 * Menutup DatePicker.
 */
internal class DatePickerDismissAction(
    private val showDatePickerState: MutableState<Boolean>,
) : Lambda<Unit>(0),
    Function0<Unit> {
    override fun invoke() {
        showDatePickerState.value = false
    }
}
