/*
 * Draws the material exposed-dropdown arrow icon, reading the shared expanded state so the arrow
 * shows whether the menu is open.
 */
package com.syvovio.app.ui.penitip.titip

import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class TitipItemCardTrailingIcon(
    private val expanded: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value)
    }
}
