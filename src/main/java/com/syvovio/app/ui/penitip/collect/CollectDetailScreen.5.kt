package com.syvovio.app.ui.penitip.collect

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvovio.app.data.local.entity.OwnerProfileEntity
import com.syvovio.app.data.local.entity.PaymentMethod
import com.syvovio.app.data.local.entity.PaymentSettingsEntity
import com.syvovio.app.data.model.CollectionItemDetail
import com.syvovio.app.data.model.CollectionSummary
import com.syvovio.app.ui.theme.ink
import com.syvovio.app.ui.theme.inkSoft
import com.syvovio.app.ui.theme.lineColor
import com.syvovio.app.ui.theme.monoNumbers
import com.syvovio.app.ui.theme.white
import com.syvovio.app.util.Formatters

/**
 * Draws a collect receipt card. Payment and profile may be null; the receipt then uses fallbacks
 * and skips the lines that need them.
 */
@Composable
private fun ReceiptPreview(
    summary: CollectionSummary,
    items: List<CollectionItemDetail>,
    payment: PaymentSettingsEntity?,
    profile: OwnerProfileEntity?,
) {
    // A missing or blank owner name falls back to the app name.
    val ownerName = profile?.ownerName?.takeIf { it.isNotBlank() } ?: "Ka TiTiPiN"
    // Blank or missing parts are dropped so no stray comma is left. Kota "Bandung" with a blank
    // provinsi gives "Bandung", and both missing give "".
    val alamatKota = listOfNotNull(
        profile?.kota?.takeIf { it.isNotBlank() },
        profile?.provinsi?.takeIf { it.isNotBlank() },
    ).joinToString(", ")
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(white, RoundedCornerShape(10.dp))
            .border(1.dp, lineColor, RoundedCornerShape(10.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = ownerName,
            fontFamily = monoNumbers,
            fontWeight = FontWeight.Bold,
            fontSize = 13.sp,
            color = ink,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth(),
        )
        profile?.alamat?.takeIf { it.isNotBlank() }?.let {
            Text(
                text = it,
                fontFamily = monoNumbers,
                fontSize = 10.sp,
                color = inkSoft,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth(),
            )
        }
        // An empty city/province string hides this line.
        if (alamatKota.isNotBlank()) {
            Text(
                text = alamatKota,
                fontFamily = monoNumbers,
                fontSize = 10.sp,
                color = inkSoft,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth(),
            )
        }
        Divider(color = lineColor, modifier = Modifier.padding(vertical = 8.dp))
        Text(
            text = "Struk Collect",
            fontFamily = monoNumbers,
            fontSize = 11.sp,
            color = inkSoft,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth(),
        )
        // Labels are padded with spaces so the colons line up with "Tanggal :" and "Metode  :" in
        // the monospace font.
        Text("Toko    : ${summary.storeName}", fontFamily = monoNumbers, fontSize = 11.sp, color = ink)
        Text("Tanggal : ${Formatters.dateTime(summary.tanggal)}", fontFamily = monoNumbers, fontSize = 11.sp, color = ink)
        Divider(color = lineColor, modifier = Modifier.padding(vertical = 8.dp))
        items.forEach { it ->
            Text(it.productName, fontFamily = monoNumbers, fontSize = 11.sp, color = ink)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // The pull-out part appears only when qtyTarik is above zero. For example,
                // tercatat 10, aktual 6, qtyTarik 2 and terjual 4 render "  10->6 tarik 2, terjual
                // 4"; with qtyTarik 0 it reads "  10->6 terjual 4".
                val tarikStr = if (it.qtyTarik > 0) " tarik ${it.qtyTarik}," else ""
                Text(
                    text = "  ${it.tercatat}->${it.aktual}$tarikStr terjual ${it.terjual}",
                    fontFamily = monoNumbers,
                    fontSize = 10.5.sp,
                    color = inkSoft,
                )
                Text(
                    text = Formatters.rupiah(it.subtotal),
                    fontFamily = monoNumbers,
                    fontSize = 10.5.sp,
                    color = ink,
                )
            }
        }
        Divider(color = lineColor, modifier = Modifier.padding(vertical = 8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                "TOTAL",
                fontFamily = monoNumbers,
                fontWeight = FontWeight.Bold,
                fontSize = 12.sp,
                color = ink,
            )
            // The total shown is summary.totalAmount as given; it is not summed from the item
            // subtotals here.
            Text(
                Formatters.rupiah(summary.totalAmount),
                fontFamily = monoNumbers,
                fontWeight = FontWeight.Bold,
                fontSize = 12.sp,
                color = ink,
            )
        }
        // Any method other than TRANSFER is labelled as static QRIS, with no code or account
        // shown.
        if (summary.method == PaymentMethod.TRANSFER) {
            Text(
                text = "Metode  : Transfer (+kode ${summary.uniqueCode})",
                modifier = Modifier.padding(top = 4.dp),
                fontFamily = monoNumbers,
                fontSize = 10.5.sp,
                color = inkSoft,
            )
            // A null payment makes this check true, so the bank line only appears when an account
            // number is present.
            if (!payment?.bankAccountNumber.isNullOrBlank()) {
                Text(
                    text = "${payment?.bankName} ${payment?.bankAccountNumber} a.n. ${payment?.bankAccountHolder}",
                    fontFamily = monoNumbers,
                    fontSize = 10.5.sp,
                    color = inkSoft,
                )
            }
        } else {
            Text(
                text = "Metode  : QRIS Statis",
                modifier = Modifier.padding(top = 4.dp),
                fontFamily = monoNumbers,
                fontSize = 10.5.sp,
                color = inkSoft,
            )
        }
        Divider(color = lineColor, modifier = Modifier.padding(vertical = 8.dp))
        Text(
            text = "Ka TiTiPiN",
            fontFamily = monoNumbers,
            fontWeight = FontWeight.Bold,
            fontSize = 10.sp,
            color = inkSoft,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
