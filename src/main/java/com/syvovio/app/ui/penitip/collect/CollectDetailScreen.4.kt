package com.syvovio.app.ui.penitip.collect

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvovio.app.data.model.CollectionItemDetail
import com.syvovio.app.data.model.CollectionSummary
import com.syvovio.app.ui.components.PrimaryButton
import com.syvovio.app.ui.components.SecondaryButton
import com.syvovio.app.ui.components.SectionLabel
import com.syvovio.app.ui.theme.green
import com.syvovio.app.ui.theme.inkSoft
import com.syvovio.app.ui.theme.lineColor
import com.syvovio.app.ui.theme.monoNumbers
import com.syvovio.app.ui.theme.white

/**
 * Renders only from its arguments and model fields. Printing and leaving are passed back to the
 * caller through onPrint and onDone.
 */
@Composable
private fun StepCetakStruk(
    model: CollectDetailViewModel,
    pair: Pair<CollectionSummary, List<CollectionItemDetail>>?,
    onPrint: () -> Unit,
    onDone: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxSize().padding(horizontal = 20.dp)) {
        // success badge
        Box(
            modifier =
                Modifier.fillMaxWidth()
                    .background(white, RoundedCornerShape(16.dp))
                    .border(1.dp, lineColor, RoundedCornerShape(16.dp))
                    .padding(20.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text("✓ SELESAI", color = green, fontWeight = FontWeight.Bold, fontFamily = monoNumbers)
        }
        Spacer(Modifier.height(16.dp))

        // A null pair shows a placeholder line instead of the preview. The spacing and buttons
        // below are the same in both cases.
        if (pair != null) {
            // The first value is the summary and the second is its item list, matching the Pair's
            // type order.
            val (summary, list) = pair
            SectionLabel("Preview Struk")
            ReceiptPreview(summary, list, model.paymentSettings, model.ownerProfile)
        } else {
            Text("Menyiapkan struk...", color = inkSoft, fontSize = 12.5.sp)
        }

        Spacer(Modifier.height(16.dp))
        // Both buttons render even while pair is null, so onPrint can be tapped before the preview
        // appears.
        PrimaryButton(text = "🖨️ Cetak Struk", onClick = onPrint)
        Spacer(Modifier.height(8.dp))
        SecondaryButton(text = "Selesai — Kembali ke Daftar", onClick = onDone)
        Spacer(Modifier.height(24.dp))
    }
}
