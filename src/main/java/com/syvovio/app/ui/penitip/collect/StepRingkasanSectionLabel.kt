/*
 * Renders the summary section heading with a count of the view model's lines, read on each
 * composition; for example, three lines show "3 produk".
 */
package com.syvovio.app.ui.penitip.collect

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.syvovio.app.ui.components.SectionLabel

internal class StepRingkasanSectionLabel(private val vm: CollectDetailViewModel) {
  @Composable
  operator fun invoke(
    scope: LazyItemScope
  ) {
    SectionLabel("Ringkasan Stok", "${vm.lines.size} produk")
  }
}
