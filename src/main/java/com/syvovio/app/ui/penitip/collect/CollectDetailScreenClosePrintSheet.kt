/*
 * Callback that hides the receipt print sheet by writing false into the shared printSheetOpen
 * state it was given.
 */
package com.syvovio.app.ui.penitip.collect

import androidx.compose.runtime.MutableState

/** Closes the receipt print sheet. */
@Suppress("FunctionName")
private class CollectDetailScreenClosePrintSheet(
    private val printSheetOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        printSheetOpen.value = false
    }
}
