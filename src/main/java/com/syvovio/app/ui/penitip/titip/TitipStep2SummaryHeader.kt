/*
 * Header for the step 2 summary: a section label followed by the number of entries in vm.lines.
 * For example, three lines show "3 produk" even when two of them name the same product.
 */
package com.syvovio.app.ui.penitip.titip

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.syvovio.app.ui.components.SectionLabel

internal class TitipStep2SummaryHeader(
    private val vm: TitipFormViewModel,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        SectionLabel(
            "Ringkasan Titip & Tarik",
            trailing = "${vm.lines.size} produk",
        )
    }
}
