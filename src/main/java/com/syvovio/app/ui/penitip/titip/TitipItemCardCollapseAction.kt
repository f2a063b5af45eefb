/*
 * Closes the dropdown by setting the shared expanded state to false when invoked.
 */
package com.syvovio.app.ui.penitip.titip

import androidx.compose.runtime.MutableState

internal class TitipItemCardCollapseAction(
    private val expanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        expanded.value = false
    }
}
