/*
 * A dismiss handler that closes the store dropdown by setting the shared expanded state to false.
 */
package com.syvovio.app.ui.penitip.titip

import androidx.compose.runtime.MutableState

internal class StoreSearchDismiss(
    private val expanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        expanded.value = false
    }
}
