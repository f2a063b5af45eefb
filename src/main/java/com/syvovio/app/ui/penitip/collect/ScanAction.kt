/*
 * Closes the action sheet, then starts a barcode scan through the given launcher. Any string that
 * launchScan hands to its callback is stored in scanError, where the screen can read it.
 */
package com.syvovio.app.ui.penitip.collect

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions

private class ScanAction(
    val actionSheetOpen: MutableState<Boolean>,
    val scanLauncher: ManagedActivityResultLauncher<ScanOptions, ScanIntentResult>,
    val scanError: MutableState<String?>
) : Function0<Unit> {
    override fun invoke() {
        // The sheet flag is cleared before the scan is launched, so the sheet is not left open
        // while scanning.
        actionSheetOpen.value = false
        launchScan(scanLauncher) { scanError.value = it }
    }
}
