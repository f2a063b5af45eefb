/*
 * Renders the actual-quantity step's footer: a small note on what to enter, then a button that
 * calls onNext and one that calls onBack, with fixed spacers between them. It adds these children
 * directly to the caller's layout and keeps no state of its own.
 */
package com.syvovio.app.ui.penitip.collect

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.syvovio.app.ui.components.PrimaryButton
import com.syvovio.app.ui.components.SecondaryButton
import com.syvovio.app.ui.theme.inkSoft

@Composable
internal fun StepQtyAktualFooter(onNext: () -> Unit, onBack: () -> Unit) {
    // The note asks for the quantity actually still in the store now. It also explains that
    // withdrawn (Qty Tarik) items are not counted as sold.
    Text(
        text = "Isi jumlah barang yang benar-benar masih ada di toko sekarang. " +
            "Qty Tarik = barang yang ditarik balik (rusak/reject) saat kunjungan ini, tidak dihitung sebagai terjual.",
        fontSize = 11.sp,
        color = inkSoft,
        modifier = Modifier.padding(vertical = 6.dp)
    )
    Spacer(Modifier.height(10.dp))
    PrimaryButton("Lanjut ke Ringkasan", onNext)
    Spacer(Modifier.height(8.dp))
    SecondaryButton("Kembali ke Daftar", onBack)
    Spacer(Modifier.height(24.dp))
}
