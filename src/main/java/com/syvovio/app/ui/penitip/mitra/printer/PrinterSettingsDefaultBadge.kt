/*
 * Renders a fixed green "default" badge with no inputs; callers decide when it appears.
 */
package com.syvovio.app.ui.penitip.mitra.printer

import androidx.compose.runtime.Composable
import com.syvovio.app.ui.components.BadgeTone
import com.syvovio.app.ui.components.StatusBadge

@Composable
fun PrinterSettingsDefaultBadge() {
    StatusBadge(text = "✓ default", tone = BadgeTone.GREEN)
}
