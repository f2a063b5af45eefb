/*
 * Shows the footer of step 2 of the deposit form in a lazy list item: a card with quantities
 * summed over all of vm.lines, then a confirm button and a back button. Both buttons only call the
 * callbacks passed in, and vm.saving sets the confirm button's state.
 */
package com.syvovio.app.ui.penitip.titip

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

internal class TitipStep2Content(
    private val vm: TitipFormViewModel,
    private val onConfirm: () -> Unit,
    private val onPrev: () -> Unit
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // A null qtyTitip counts as 0, so lines with 5, null and 3 give +8 in the card.
        val totalTitip = vm.lines.sumOf { it.qtyTitip ?: 0 }
        val totalTarik = vm.lines.sumOf { it.qtyTarik }

        StatCard(
            label = "Total Titip / Tarik",
            value = "+$totalTitip / -$totalTarik pcs",
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp),
            emphasized = true
        )

        // While vm.saving is true the button is disabled and shows the saving label, so onConfirm
        // can't fire twice during one save.
        PrimaryButton(
            text = if (vm.saving) "Menyimpan..." else "Konfirmasi & Simpan Titipan",
            onClick = onConfirm,
            enabled = !vm.saving
        )
        Spacer(Modifier.height(8.dp))
        // This button ignores vm.saving, so it stays enabled while a save runs.
        SecondaryButton(text = "← Kembali Ubah Qty", onClick = onPrev)
        Spacer(Modifier.height(24.dp))
    }
}
