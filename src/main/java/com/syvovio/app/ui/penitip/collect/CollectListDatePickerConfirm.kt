/*
 * Confirms the date picker: passes the selected date, or null when none is selected, to the view
 * model filter, then hides the picker.
 */
package com.syvovio.app.ui.penitip.collect

import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.MutableState

// Konfirmasi tanggal — kelas eksplisit.
internal class CollectListDatePickerConfirm(
    private val vm: CollectListViewModel,
    private val state: DatePickerState,
    private val showDatePickerState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        vm.setFilterTanggalMillis(state.selectedDateMillis)
        setShowDatePicker(showDatePickerState, false)
    }
}
