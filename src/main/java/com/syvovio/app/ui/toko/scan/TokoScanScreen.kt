/*
 * Runs the store-side step for receiving a consignment. The ZXing QR scanner is launched from a
 * button, and any scanned text is passed to TokoScanViewModel.onQrScanned along with the store id.
 * While vm.scanned is null, the screen shows the scan prompt, plus an error line when vm.notFound
 * is set. Once vm.scanned holds a consignment and its items, each item gets an editable row whose
 * count is written into vm.actualByItemId. Confirming calls vm.confirmReceipt, and the received
 * banner appears once vm.confirmed is true. Both reset buttons return the screen to the scan
 * prompt.
 */
package com.syvovio.app.ui.toko.scan

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import com.syvovio.app.data.model.ConsignmentItemDetail
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.components.PrimaryButton
import com.syvovio.app.ui.components.SecondaryButton
import com.syvovio.app.ui.components.Eyebrow
import com.syvovio.app.ui.components.ScreenTitle
import com.syvovio.app.ui.components.SectionLabel
import com.syvovio.app.ui.components.vmFactory
import com.syvovio.app.ui.theme.green
import com.syvovio.app.ui.theme.ink
import com.syvovio.app.ui.theme.inkSoft
import com.syvovio.app.ui.theme.paper
import com.syvovio.app.ui.theme.stamp
import com.syvovio.app.ui.theme.white

/**
 * Step "Terima Barang": scan QR → list items → confirm.
 * Uses ZXing (journeyapps) `ScanContract`.
 */
@Composable
fun TokoScanScreen(container: AppContainer, storeId: Long?) {
    // viewModel keeps one instance for the owning screen across recompositions, so the factory
    // lambda only runs when no instance exists yet.
    val vm: TokoScanViewModel = viewModel(factory = vmFactory { TokoScanViewModel(container.consignmentRepository) })

    // A result with null contents, as when the user backs out of the scanner, is dropped and
    // leaves the ViewModel state unchanged. storeId is forwarded even when it is null.
    val launcher = rememberLauncherForActivityResult(ScanContract()) { result ->
        result.contents?.let { vm.onQrScanned(it, storeId) }
    }

    Column(
        Modifier.fillMaxSize().background(paper).padding(horizontal = 20.dp).verticalScroll(rememberScrollState())
    ) {
        Spacer(Modifier.height(16.dp))
        Eyebrow("Proses 02 · Toko")
        ScreenTitle("Scan QR Titipan")

        // vm.scanned is destructured as a pair. When it is null, the fallback pair (null, empty
        // list) sends rendering to the scan-prompt branch below.
        val (consignment, items) = vm.scanned ?: (null to emptyList<ConsignmentItemDetail>())
        if (consignment != null) {
            SectionLabel("Titipan Terdeteksi", consignment.no)
            // Each row shows the entry from actualByItemId if one exists, otherwise qtyKirim. For
            // example, an item sent with qtyKirim 12 and no edit shows 12. Every accepted edit is
            // stored straight into the map under the item's id.
            items.forEach { item ->
                ScanItemRow(item, vm.actualByItemId[item.itemId] ?: item.qtyKirim) { vm.actualByItemId[item.itemId] = it }
            }
            Spacer(Modifier.height(12.dp))
            // After confirmation, the item rows stay on screen but the confirm button is replaced,
            // so receipt can only be confirmed once per scan until reset.
            if (vm.confirmed) {
                Box(Modifier.fillMaxWidth().background(white, RoundedCornerShape(16.dp)).padding(20.dp), contentAlignment = Alignment.Center) {
                    Text("✓ DITERIMA — menunggu konfirmasi penitip", color = green, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                }
                Spacer(Modifier.height(10.dp))
                SecondaryButton("Scan Titipan Lain") { vm.reset() }
            } else {
                PrimaryButton("Konfirmasi Terima Barang") { vm.confirmReceipt() }
                Spacer(Modifier.height(8.dp))
                SecondaryButton("Batal") { vm.reset() }
            }
        } else {
            Box(
                Modifier.fillMaxWidth().height(190.dp).background(ink, RoundedCornerShape(16.dp)),
                contentAlignment = Alignment.Center,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("📷", fontSize = 34.sp)
                    Spacer(Modifier.height(8.dp))
                    Text("Tap tombol di bawah untuk scan", color = paper, fontSize = 11.sp)
                }
            }
            Spacer(Modifier.height(16.dp))
            PrimaryButton("Mulai Scan QR") {
                // The options limit decoding to QR codes and lock the scanner's orientation before
                // the launcher starts it.
                val options = ScanOptions()
                    .setDesiredBarcodeFormats(ScanOptions.QR_CODE)
                    .setPrompt("Arahkan kamera ke QR titipan")
                    .setBeepEnabled(true)
                    .setOrientationLocked(true)
                launcher.launch(options)
            }
            // The not-found message can only appear while no consignment is loaded, because it
            // sits inside the unscanned branch.
            if (vm.notFound) {
                Spacer(Modifier.height(10.dp))
                Text("QR tidak dikenali / bukan titipan untuk toko ini.", color = stamp, fontSize = 12.sp)
            }
        }
        Spacer(Modifier.height(20.dp))
    }
}

/**
 * Shows one consignment item with its sent quantity and a numeric field for the received quantity.
 * The field reports only whole numbers back to the caller.
 */
@Composable
private fun ScanItemRow(item: ConsignmentItemDetail, value: Int, onValueChange: (Int) -> Unit) {
    // The field text is remembered per itemId and seeded from value only when first created. Later
    // changes to value do not rewrite the text until itemId changes.
    var text by remember(item.itemId) { mutableStateOf(value.toString()) }
    Column(
        Modifier.fillMaxWidth().padding(bottom = 10.dp).background(white, RoundedCornerShape(14.dp)).padding(14.dp),
    ) {
        Text("${item.icon} ${item.productName}", color = ink, fontWeight = FontWeight.SemiBold)
        Text("dikirim: ${item.qtyKirim} pcs", color = inkSoft, fontSize = 11.sp, modifier = Modifier.padding(bottom = 6.dp))
        // Non-digit input is stripped, so typing "1a2" leaves "12" and reports 12. An empty field,
        // or digits too large for an Int, give null from toIntOrNull, so nothing is reported and
        // the map keeps the last accepted number.
        OutlinedTextField(
            value = text,
            onValueChange = { v -> val digits = v.filter { it.isDigit() }; text = digits; digits.toIntOrNull()?.let(onValueChange) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Diterima", fontSize = 11.sp) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true,
        )
    }
}
