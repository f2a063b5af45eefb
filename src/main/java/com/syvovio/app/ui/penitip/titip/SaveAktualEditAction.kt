/*
 * Turns the edited quantity text per id into integers and passes them to saveAktualEdit.
 */
package com.syvovio.app.ui.penitip.titip

import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class SaveAktualEditAction(
    private val vm: TitipQrViewModel,
    private val aktualInputs: SnapshotStateMap<Long, String>
) : () -> Unit {

    override fun invoke() {
        // Non-numeric text like "3a" becomes 0, and "12" becomes 12.
        vm.saveAktualEdit(aktualInputs.mapValues { it.value.toIntOrNull() ?: 0 })
    }
}
