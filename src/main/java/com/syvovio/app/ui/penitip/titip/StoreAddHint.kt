/*
 * Shows the option text for adding the typed query as a new store, in the theme's primary colour
 * and semibold.
 */
package com.syvovio.app.ui.penitip.titip

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.syvovio.app.ui.theme.primary

@Composable
internal fun StoreAddHint(query: String) {
    Text(
        "+ Tambah \"$query\" sebagai toko baru",
        color = primary,
        fontWeight = FontWeight.SemiBold,
    )
}
