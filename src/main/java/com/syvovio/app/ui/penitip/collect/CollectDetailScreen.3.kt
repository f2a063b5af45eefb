package com.syvovio.app.ui.penitip.collect

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvovio.app.data.model.CollectStoreLine
import com.syvovio.app.ui.theme.deep
import com.syvovio.app.ui.theme.ink
import com.syvovio.app.ui.theme.inkSoft
import com.syvovio.app.ui.theme.monoNumbers


/**
 * The header, one row per store line and the footer share one lazy list, so they scroll together.
 */
@Composable
private fun StepRingkasan(model: CollectDetailViewModel, total: Long, onPrev: () -> Unit, onNext: () -> Unit) {
    androidx.compose.foundation.lazy.LazyColumn(Modifier.fillMaxSize().padding(horizontal = 20.dp)) {
        item {
            StepRingkasanHeader(model)
        }
        val lines = model.lines
        // Each key joins store and product, so the same product bought from two stores still gets
        // a distinct key. LazyColumn throws on duplicate keys, and keyed items keep their
        // remembered collapse state when the list changes.
        items(
            items = lines,
            key = { line -> "${line.storeId}-${line.productId}" },
        ) { line ->
            StepRingkasanLine(line, model)
        }
        item {
            StepRingkasanFooter(total, onNext, onPrev)
        }
    }
}

@Composable
private fun RingkasanStat(label: String, value: String, valueColor: Color = ink) {
    Column {
        Text(label.uppercase(), fontFamily = monoNumbers, fontSize = 9.sp, color = inkSoft)
        Spacer(Modifier.height(2.dp))
        Text(
            value,
            fontSize = 12.5.sp,
            fontWeight = FontWeight.Bold,
            color = valueColor,
        )
    }
}

@Composable
private fun StepPembayaran(model: CollectDetailViewModel, total: Long, photoPicker: androidx.activity.result.ActivityResultLauncher<String>, onPrev: () -> Unit, onConfirm: () -> Unit) {
    androidx.compose.foundation.lazy.LazyColumn(Modifier.fillMaxSize().padding(horizontal = 20.dp)) {
        item {
            StepPembayaranContent(model, total, onConfirm, onPrev, photoPicker)
        }
    }
}

// ────────────────────────────────────────────────
// Step 1 — Ringkasan
// ────────────────────────────────────────────────

@Composable
private fun StepRingkasanHeader(model: CollectDetailViewModel) {
    Column(Modifier.padding(vertical = 10.dp)) {
        Text(
            "Ringkasan tagihan",
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            color = ink,
        )
        Spacer(Modifier.height(10.dp))
        KardusPlain(modifier = Modifier.fillMaxWidth(), radius = 16.dp) {
            Row(Modifier.padding(horizontal = 12.dp, vertical = 10.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                RingkasanStat("Via", namePayment(model.contact.paymentMethod))
                RingkasanStat("Bank/akun", model.contact.paymentAccount)
                RingkasanStat("Dibuat", formatFullTimestamp(model.order.createdAt), ink)
            }
        }
        Spacer(Modifier.height(10.dp))
    }
}

@Composable
private fun StepRingkasanLine(line: com.syvovio.app.data.model.CollectStoreLine, model: CollectDetailViewModel) {
    // Unit state is looked up by productId alone. When no entry exists, the line still shows its
    // header but no unit rows.
    val state = model.lineStates[line.productId]
    // False means expanded, so every line starts open. The flag lives only in this item's
    // composition and is not stored in the model.
    var collascended by remember { mutableStateOf(false) }
    // The list already pads 20 dp, so the lines and footer sit 40 dp from the screen edge. The
    // header adds no padding and sits at 20 dp.
    Column(Modifier.padding(horizontal = 20.dp, vertical = 6.dp)) {
        Row(
            Modifier.fillMaxWidth().clickable { collascended = !collascended },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The arrow points down while the units are shown and right once they are collapsed.
            Text(if (collascended) "▸" else "▾", color = deep, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.size(6.dp))
            Text("${line.productName} × ${line.quantity}", fontSize = 13.sp, fontWeight = FontWeight.SemiBold, color = ink)
        }
        // Fades in and out over 180 ms each way.
        AnimatedVisibility(
            visible = !collascended,
            enter = androidx.compose.animation.fadeIn(tween(180)),
            exit = androidx.compose.animation.fadeOut(tween(180)),
        ) {
            Column(Modifier.padding(top = 6.dp)) {
                val units = state?.units.orEmpty()
                // The unit's position in this list is passed to updateStatus as the unit index, so
                // the rows must keep the model's order.
                units.forEachIndexed { ui, unit ->
                    StatusUnitRow(
                        productName = line.productName,
                        unitIndex = ui,
                        status = unit.status,
                        onStatusChange = { row -> model.updateStatus(line.productId, ui, row) },
                    )
                }
            }
        }
    }
}

@Composable
private fun StepRingkasanFooter(total: Long, onNext: () -> Unit, onPrev: () -> Unit) {
    Column(Modifier.padding(horizontal = 20.dp, vertical = 20.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // The weight pushes the amount to the right edge.
            Text("TOTAL", fontFamily = monoNumbers, fontSize = 9.sp, color = inkSoft, modifier = Modifier.weight(1f))
            Text(formatIDR(total), fontFamily = monoNumbers, fontSize = 18.sp, fontWeight = FontWeight.Bold, color = deep)
        }
        Spacer(Modifier.height(16.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Both buttons take weight 1, so they split the row evenly.
            KtButton(
                text = "← Kembali",
                onClick = onPrev,
                variant = KtButtonVariant.Ghost,
                full = true,
                modifier = Modifier.weight(1f),
            )
            KtButton(
                text = "Lanjut →",
                onClick = onNext,
                modifier = Modifier.weight(1f),
            )
        }
    }
}
