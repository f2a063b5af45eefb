/*
 * Holds one shared composable that draws a chevron glyph in the soft ink colour.
 */
package com.syvovio.app.ui.penitip.mitra

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.syvovio.app.ui.theme.inkSoft

object ComposableSingletonsMitraMenuScreen {
    /**
     * Built once inside the object, so every caller reuses the same lambda.
     */
    internal val chevron: @Composable () -> Unit = @Composable {
        Text("›", color = inkSoft, fontSize = 15.sp)
    }
}
