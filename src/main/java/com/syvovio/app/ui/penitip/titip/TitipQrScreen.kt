/*
 * Shows one consignment by its id: it loads the data through TitipQrViewModel, shows a loading
 * text until the consignment arrives, and then lists the header, item rows, proof photos and
 * actions. The actual-quantity text the user types is kept here in a map keyed by item id and
 * handed to the actions section, so it outlives single rows. Dialogs and sheets stack on top of
 * the list, each driven by a view-model flag or local state: WhatsApp share, receipt print and
 * share, cancel confirmation and cancel result. The smaller composables below draw the QR card
 * with its status stamp, the manual-receive switch, item rows, the mismatch card, the photo grid
 * and the share sheet body.
 */
package com.syvovio.app.ui.penitip.titip

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.syvovio.app.data.local.entity.ConsignmentStatus
import com.syvovio.app.data.model.ConsignmentItemDetail
import com.syvovio.app.data.model.TitipReceiptLine
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.components.Eyebrow
import com.syvovio.app.ui.components.ListRow
import com.syvovio.app.ui.components.PrimaryButton
import com.syvovio.app.ui.components.PrintReceiptSheetContent
import com.syvovio.app.ui.components.SecondaryButton
import com.syvovio.app.ui.components.vmFactory
import com.syvovio.app.ui.theme.amber
import com.syvovio.app.ui.theme.amberDim
import com.syvovio.app.ui.theme.green
import com.syvovio.app.ui.theme.ink
import com.syvovio.app.ui.theme.inkSoft
import com.syvovio.app.ui.theme.lineColor
import com.syvovio.app.ui.theme.monoNumbers
import com.syvovio.app.ui.theme.paper
import com.syvovio.app.ui.theme.stamp
import com.syvovio.app.ui.theme.stampDim
import com.syvovio.app.ui.theme.white
import com.syvovio.app.util.Formatters
import com.syvovio.app.util.QrCodeGenerator
import com.syvovio.app.util.ReceiptFormatter
import com.syvovio.app.util.WhatsAppShare

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TitipQrScreen(
    container: AppContainer,
    consignmentId: Long,
    autoShareOnOpen: Boolean = false,
    onBack: () -> Unit,
) {
    // viewModel returns the existing instance for this owner when there is one, so the factory
    // lambda runs only on first creation, and consignmentId is captured at that moment.
    val vm: TitipQrViewModel = viewModel(
        factory = vmFactory {
            TitipQrViewModel(container.consignmentRepository, container.storeRepository, consignmentId)
        },
    )
    // Every emission of detail recomposes the screen, and c is read from the same snapshot as
    // items and storeName.
    val ui by vm.detail.collectAsStateWithLifecycle()
    val c = ui.consignment

    val context = LocalContext.current
    // Receipt sheet visibility
    var printSheetOpen by remember { mutableStateOf(false) }
    // Starts as null until the profile repository emits, so an early receipt is built with a null
    // profile.
    val ownerProfile by container.profileRepository.observeProfile().collectAsStateWithLifecycle(null)

    // Auto-open share sheet when requested and the consignment is loaded; keyed on its id so later
    // changes to the row don't open it again.
    LaunchedEffect(autoShareOnOpen, c?.id) {
        // The effect reruns when c?.id changes from null to a real id, so with autoShareOnOpen the
        // sheet opens once the row has loaded, not on the first frame.
        if (autoShareOnOpen && c != null) {
            vm.openShareSheet()
        }
    }

    // Early return: every later use of c relies on the smart cast to non-null that this check
    // gives.
    if (c == null) {
        Box(
            Modifier
                .fillMaxSize()
                .background(paper),
            contentAlignment = Alignment.Center,
        ) { Text("Memuat...", color = inkSoft) }
        return
    }

    val status = c.status
    // DIKIRIM: user can manually open input panel → treated same as MENUNGGU_KONFIRMASI for UI
    val isManualEditing = status == ConsignmentStatus.DIKIRIM && vm.manualReceiveOpen.value
    val isEditable = isManualEditing || status == ConsignmentStatus.MENUNGGU_KONFIRMASI

    // Uses only persisted values, not the unsaved inputs: qtyKirim 10 with qtyAktual 8 counts as a
    // mismatch, while qtyAktual null never does.
    val hasMismatch = ui.items.any { it.qtyAktual != null && it.qtyAktual != it.qtyKirim }

    // Per-item qty aktual inputs (editable only) — initial from persisted qtyAktual
    val qtyAktualInputs = remember(ui.items) {
        // Keyed on ui.items, so any new item list from the view model rebuilds the map and drops
        // unsaved edits. An item with qtyKirim 5 and no qtyAktual starts as "5", and one with
        // qtyAktual 4 starts as "4".
        mutableStateMapOf<Long, String>().apply {
            for (item in ui.items) put(item.itemId, (item.qtyAktual ?: item.qtyKirim).toString())
        }
    }

    // statusBadgeFor maps the status to a label and tone pair that the header displays.
    val (statusLabel, statusTone) = statusBadgeFor(status)

    Column(
        Modifier
            .fillMaxSize()
            .background(paper),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        LazyColumn(
            Modifier
                .fillMaxSize()
                .padding(horizontal = 20.dp),
        ) {
            item { ConsignmentHeader(c, ui.storeName, ui.items, status, vm, statusLabel, statusTone) }
            // Keying rows by itemId keeps each row's identity stable when the list reorders or
            // reloads.
            items(ui.items, key = { it.itemId }) { item ->
                ItemRow(
                    item,
                    isEditable,
                    qtyAktualInputs[item.itemId] ?: "",
                    { qtyAktualInputs[item.itemId] = it },
                )
            }
            item { FotoBuktiSection(c) }
            // The trailing lambda is the only place that opens the print sheet.
            item { TitipQrActions(isManualEditing, status, hasMismatch, onBack, vm, qtyAktualInputs) { printSheetOpen = true } }
        }
    }

    // Share Sheet (WhatsApp delivery)
    if (vm.shareSheetOpen.value) {
        // The message is built from number, store name, formatted date, items and QR code, and it
        // is rebuilt only when the item list changes.
        val text = remember(ui.items) {
            WhatsAppShare.buildMessage(c.no, ui.storeName, Formatters.date(c.tanggal), ui.items, c.qrCode)
        }
        ModalBottomSheet(onDismissRequest = { vm.closeShareSheet() }) {
            ShareSheetContent(
                itemsCount = ui.items.size,
                totalQty = ui.items.sumOf { it.qtyKirim },
                onShare = {
                    try {
                        // The sheet stays open after sending: only closeShareSheet, from dismiss
                        // or the secondary button, hides it.
                        WhatsAppShare.sendToWhatsApp(context, text)
                        vm.markWhatsappShared()
                    } catch (e: Exception) {
                        // mark as shared even if sending failed
                        vm.markWhatsappShared()
                    }
                },
                onDismiss = {
                    vm.closeShareSheet()
                },
            )
        }
    }

    // Cetak Struk Titip — cetak / bagikan
    if (printSheetOpen) {
        // Net quantity: qtyTarik plus the difference between actual and sent quantity
        val receiptItems = remember(ui.items) {
            // Example: qtyKirim 10, qtyAktual 8 and qtyTarik 3 give stAktual 8, net -2 and
            // stBersih 1. With no qtyAktual the net is 0 and stokAwal equals qtyTarik.
            ui.items.map { item ->
                val stAktual = item.qtyAktual ?: item.qtyKirim
                val stPenitipNet = stAktual - item.qtyKirim
                val stBersih = item.qtyTarik + stPenitipNet
                TitipReceiptLine(
                    productName = item.productName,
                    icon = item.icon,
                    stokAwal = stBersih,
                    qtyTitip = item.qtyKirim,
                    qtyTarik = item.qtyTarik,
                    stokAkhir = stAktual,
                )
            }
        }
        ModalBottomSheet(onDismissRequest = { printSheetOpen = false }) {
            // The printer bytes and the share text are built from the same number, store, date
            // label, lines and profile, so the printed and the shared receipt match.
            val rawBytes = ReceiptFormatter.buildTitipEscPosBytes(
                no = c.no,
                storeName = ui.storeName,
                tanggalLabel = Formatters.dateTime(c.tanggal),
                lines = receiptItems,
                profile = ownerProfile,
            )
            val shareText = ReceiptFormatter.buildTitipShareText(
                no = c.no,
                storeName = ui.storeName,
                tanggalLabel = Formatters.dateTime(c.tanggal),
                lines = receiptItems,
                profile = ownerProfile,
            )
            // Printing and sharing are handed to PrintReceiptSheetContent, and closing either the
            // sheet or that content resets printSheetOpen.
            PrintReceiptSheetContent(
                container = container,
                receiptBytes = rawBytes,
                shareText = shareText,
                shareTitle = "Bagikan Struk Titip",
                onDismiss = { printSheetOpen = false },
            )
        }
    }

    // Dialog konfirmasi batalkan transaksi titip
    if (vm.cancelConfirmOpen.value) {
        // Closing this dialog after confirming depends on the view model clearing
        // cancelConfirmOpen, because this code does not reset it.
        AlertDialog(
            onDismissRequest = { vm.dismissCancelDialog() },
            confirmButton = {
                TextButton(onClick = {
                    vm.confirmCancel()
                }) {
                    Text("Batalkan Transaksi", color = com.syvovio.app.ui.theme.green, fontFamily = com.syvovio.app.ui.theme.BricolageGrotesque, fontWeight = FontWeight.Bold)
                }
            },
            dismissButton = {
                TextButton(onClick = { vm.dismissCancelDialog() }) {
                    Text("Kembali", color = inkSoft, fontFamily = com.syvovio.app.ui.theme.BricolageGrotesque)
                }
            },
            title = {
                Text("Batalkan Transaksi?", color = ink, fontFamily = com.syvovio.app.ui.theme.BricolageGrotesque, fontWeight = FontWeight.Bold)
            },
            text = {
                Text(
                    text = "Stok yang sudah dititip/ditarik di transaksi ini akan dikembalikan ke kondisi sebelumnya di toko \"${ui.storeName}\". " +
                        "Tindakan ini tidak bisa diurungkan.",
                    color = ink,
                    fontSize = 13.sp,
                )
            },
        )
    }

    // Hasil pembatalan
    if (vm.cancelResultMessage.value != null) {
        // Shown whenever a result message exists, which lets the cancel outcome appear after the
        // confirmation dialog has closed.
        AlertDialog(
            onDismissRequest = { vm.dismissCancelResult() },
            confirmButton = {
                TextButton(onClick = { vm.dismissCancelResult() }) {
                    Text("Oke", color = ink, fontFamily = com.syvovio.app.ui.theme.BricolageGrotesque, fontWeight = FontWeight.Bold)
                }
            },
            title = {
                Text("Transaksi Dibatalkan", color = ink, fontFamily = com.syvovio.app.ui.theme.BricolageGrotesque, fontWeight = FontWeight.Bold)
            },
            text = { Text(vm.cancelResultMessage.value ?: "", color = ink, fontSize = 13.sp) },
        )
    }
}

// MARK: - QR Card

@Composable
internal fun QrCard(qrCode: String, status: ConsignmentStatus) {
    // The 400-pixel bitmap is generated once per qrCode string and then scaled down to 150dp for
    // display.
    val qrBitmap = remember(qrCode) { QrCodeGenerator.generate(qrCode, size = 400) }

    Column(
        Modifier
            .fillMaxWidth()
            .border(1.dp, lineColor, RoundedCornerShape(16.dp))
            .background(white, RoundedCornerShape(16.dp))
            .padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            bitmap = qrBitmap.asImageBitmap(),
            contentDescription = "QR Code",
            modifier = Modifier.size(150.dp),
        )
        Spacer(Modifier.height(12.dp))
        Text(qrCode, color = inkSoft, fontSize = 11.sp, fontFamily = monoNumbers)
        Spacer(Modifier.height(8.dp))

        // Every status except DIKIRIM gets a stamp. DIKIRIM instead shows a handover instruction,
        // and any other status renders nothing under the code.
        when (status) {
            ConsignmentStatus.DITERIMA -> StampMark("\u2713 DITERIMA", green)
            ConsignmentStatus.BERMASALAH -> StampMark("\u26A0 BERMASALAH", stamp)
            ConsignmentStatus.MENUNGGU_KONFIRMASI -> StampMark("\u23F3 MENUNGGU KONFIRMASI", amber)
            ConsignmentStatus.DIKIRIM -> {
                Text("tunjukkan QR ini ke toko saat serah terima", color = inkSoft, fontSize = 11.sp)
            }
            ConsignmentStatus.DIBATALKAN -> StampMark("\u2715 DIBATALKAN", stamp)
            else -> {}
        }
    }
}

/**
 * Draws the text inside a thick rounded border in the same colour, in the style of a rubber stamp.
 */
@Composable
private fun StampMark(text: String, color: Color) {
    Box(
        Modifier
            .border(2.5.dp, color, RoundedCornerShape(6.dp))
            .padding(horizontal = 16.dp, vertical = 6.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(text, color = color, fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = monoNumbers)
    }
}

// MARK: - Manual Receive Toggle

@Composable
internal fun ManualReceiveToggle(checked: Boolean, onToggle: () -> Unit) {
    // Both the row click and the switch call onToggle, and the switch's new value is ignored, so
    // the caller alone owns the checked state.
    ListRow(
        title = "Tandai Diterima Tanpa Scan",
        subtitle = "Manual — dipakai kalau toko belum bisa scan QR",
        onClick = onToggle,
    ) {
        Switch(checked = checked, onCheckedChange = { onToggle() })
    }
}

// MARK: - Item Row

@Composable
internal fun ItemRow(
    item: ConsignmentItemDetail,
    editable: Boolean,
    value: String,
    onValueChange: (String) -> Unit,
) {
    // The three columns, name, sent quantity and actual quantity, share width in a 2:1:1 ratio.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("${item.icon} ${item.productName}", Modifier.weight(2f), color = ink, fontSize = 12.5.sp)
        Text("${item.qtyKirim}", Modifier.weight(1f), color = ink, fontSize = 12.5.sp, fontFamily = monoNumbers)

        // Qty Aktual: editable input or persisted value
        if (editable) {
            // Input is not filtered here: whatever is typed goes unchanged through onValueChange
            // into the caller's map, including empty or non-numeric text.
            OutlinedTextField(
                value = value,
                onValueChange = onValueChange,
                Modifier.weight(1f).height(48.dp),
                singleLine = true,
                textStyle = TextStyle(fontSize = 12.sp, textAlign = TextAlign.End),
            )
        } else {
            val aktual = item.qtyAktual
            // Colour by case: qtyAktual 8 against qtyKirim 10 is bold stamp colour, 10 against 10
            // is green, and null shows "–" in inkSoft.
            val isMismatch = aktual != null && aktual != item.qtyKirim
            Text(
                text = aktual?.toString() ?: "–",
                Modifier.weight(1f),
                color = when {
                    isMismatch -> stamp
                    aktual != null -> green
                    else -> inkSoft
                },
                fontSize = 12.5.sp,
                fontWeight = if (isMismatch) FontWeight.Bold else FontWeight.Normal,
                fontFamily = monoNumbers,
            )
        }
    }
    // A divider is drawn after every row, including the last one.
    Divider(thickness = 0.75.dp, color = lineColor)
}

// MARK: - Bottom Actions
@Composable
internal fun ConfirmationCard(hasMismatch: Boolean) {
    // Changes icon, background and headline between the mismatch case and the normal reported
    // case. The hint line below stays the same in both.
    Row(
        Modifier
            .fillMaxWidth()
            .background(white, RoundedCornerShape(12.dp))
            .border(1.dp, lineColor, RoundedCornerShape(12.dp))
            .padding(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Box(
            Modifier
                .size(32.dp)
                .background(if (hasMismatch) stampDim else amberDim, RoundedCornerShape(9.dp)),
            contentAlignment = Alignment.Center,
        ) {
            // The warning emoji carries a variation selector so it renders in emoji style.
            Text(if (hasMismatch) "\u26A0\uFE0F" else "📋", fontSize = 15.sp)
        }
        Spacer(Modifier.width(11.dp))
        Column {
            Text(if (hasMismatch) "Ada selisih qty aktual vs kirim" else "Toko sudah lapor qty aktual", color = ink, fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold)
            Text("Bisa dikoreksi langsung di tabel di atas sebelum konfirmasi.", color = inkSoft, fontSize = 11.sp, modifier = Modifier.padding(top = 2.dp))
        }
    }
}

// MARK: - Photo Grid

@Composable
internal fun PhotoViewGrid(uris: List<String>) {
    // The grid sits inside another vertical scrolling list, so it needs the bounded height from
    // heightIn. Beyond 400dp the grid scrolls on its own.
    LazyVerticalGrid(
        columns = GridCells.Fixed(4),
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(max = 400.dp) // Batas agar bisa di-scroll jika foto sangat banyak
            .padding(bottom = 4.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Photos are addressed by index, with no stable key, so PhotoItem composition follows
        // positions in the list.
        items(uris.size) { index ->
            PhotoItem(uriString = uris[index])
        }
    }
}

/**
 * Shows the item count and the total sent quantity that the caller computes. The buttons only
 * forward to onShare and onDismiss, and the caller decides what happens.
 */
@Composable
private fun ShareSheetContent(
    itemsCount: Int,
    totalQty: Int,
    onShare: () -> Unit,
    onDismiss: () -> Unit,
) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(20.dp),
    ) {
        Eyebrow("Bagikan Titipan")
        Text(
            "Kirim ke Toko via WhatsApp",
            style = MaterialTheme.typography.titleLarge,
            color = ink,
            modifier = Modifier.padding(bottom = 12.dp),
        )
        // totalQty comes from the sum of qtyKirim, so a mismatch in actual quantities does not
        // change this count.
        Text(
            "Pesan berisi nomor transaksi, tanggal, dan $itemsCount produk ($totalQty pcs) sudah disiapkan.",
            color = inkSoft,
            fontSize = 12.5.sp,
            modifier = Modifier.padding(bottom = 16.dp),
        )
        PrimaryButton("📤 Kirim ke WhatsApp", onClick = onShare)
        Spacer(Modifier.height(8.dp))
        SecondaryButton("Nanti Saja", onClick = onDismiss)
        Spacer(Modifier.height(12.dp))
    }
}
