/*
 * Renders the summary step's footer inside a lazy list item: the sold total formatted as rupiah on
 * a card, then buttons that call onNext or onPrev. The total is fixed when the object is built, so
 * showing a changed total needs a new instance.
 */
package com.syvovio.app.ui.penitip.collect

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.syvovio.app.ui.components.PrimaryButton
import com.syvovio.app.ui.components.SecondaryButton
import com.syvovio.app.ui.components.StatCard
import com.syvovio.app.ui.theme.stamp
import com.syvovio.app.util.Formatters

internal class StepRingkasanFooter(
	private val total: Long,
	private val onNext: () -> Unit,
	private val onPrev: () -> Unit
) {
  @Composable
  operator fun invoke(
    scope: LazyItemScope
  ) {
    // Shows the sold total as rupiah on an emphasized stamp-coloured card with no extra content.
    StatCard(
        label = "Total Barang Terjual",
        value = Formatters.rupiah(total),
        modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
        accent = stamp,
        emphasized = true,
        content = {}
    )
    // The buttons call the constructor callbacks directly. By their labels, onNext leads to
    // payment and onPrev goes back to editing quantities.
    PrimaryButton("Lanjut ke Pembayaran", onNext)
    Spacer(Modifier.height(8.dp))
    SecondaryButton("\u2190 Kembali Ubah Qty", onPrev)
    Spacer(Modifier.height(24.dp))
  }
}
