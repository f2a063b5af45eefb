/*
 * Shows a line in the soft ink colour saying that no store matches the quoted query.
 */
package com.syvovio.app.ui.penitip.titip

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.syvovio.app.ui.theme.inkSoft

@Composable
internal fun StoreNotFoundText(query: String) {
    Text("Toko \"$query\" tidak ditemukan", color = inkSoft)
}
