/*
 * Turns the entered quantity text per id into integers and submits them through saveManualReceive.
 */
package com.syvovio.app.ui.penitip.titip

import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class SaveManualReceiveAction(
    private val vm: TitipQrViewModel,
    private val aktualInputs: SnapshotStateMap<Long, String>
) : () -> Unit {

    override fun invoke() {
        // mapValues builds a new map when the button is tapped, so later typing does not change
        // what was sent.
        vm.saveManualReceive(aktualInputs.mapValues { it.value.toIntOrNull() ?: 0 })
    }
}
