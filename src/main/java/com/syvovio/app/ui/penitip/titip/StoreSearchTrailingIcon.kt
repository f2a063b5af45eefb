/*
 * Picks the trailing icon for the store search field. Any non-null selectedId, including 0, shows
 * the green check instead of the dropdown arrow. Otherwise the standard arrow follows expanded,
 * and reading expanded.value here makes it recompose when the dropdown opens or closes.
 */
package com.syvovio.app.ui.penitip.titip

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.syvovio.app.ui.theme.green

@Composable
internal fun StoreSearchTrailingIcon(
    selectedId: Long?,
    expanded: MutableState<Boolean>,
) {
    // centang hijau
    if (selectedId != null) {
        Icon(Icons.Filled.Check, contentDescription = "Terpilih", tint = green)
    } else {
        ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value)
    }
}
