/*
 * Confirm handler for a date picker that copies the picked date into the view model's date filter
 * and then hides the picker through the shared visibility flag.
 */
package com.syvovio.app.ui.penitip.titip

import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

/**
 * Menyimpan tanggal terpilih sebagai filter lalu menutup DatePicker.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class DatePickerConfirmAction(
    private val vm: TitipListViewModel,
    private val state: DatePickerState,
    private val showDatePickerState: MutableState<Boolean>,
) : Lambda<Unit>(0),
    Function0<Unit> {
    override fun invoke() {
        // If no date is picked, this stores null, which clears the date filter.
        vm.filterTanggalMillis = state.selectedDateMillis
        showDatePickerState.value = false
    }
}
