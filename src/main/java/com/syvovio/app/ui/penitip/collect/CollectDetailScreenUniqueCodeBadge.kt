/*
 * Draws the view model's unique code as a stamp-toned badge with a leading plus sign.
 */
package com.syvovio.app.ui.penitip.collect

import androidx.compose.runtime.Composable
import com.syvovio.app.ui.components.BadgeTone
import com.syvovio.app.ui.components.StatusBadge

/** Unique-code badge shown in the "Kode Unik" row. */
@Suppress("FunctionName")
private class CollectDetailScreenUniqueCodeBadge(
    private val vm: CollectDetailViewModel,
) {
    @Composable
    operator fun invoke() {
        // For a uniqueCode of 123 the badge text reads "+123".
        StatusBadge("+${vm.uniqueCode}", tone = BadgeTone.STAMP)
    }
}
