/*
 * Runs a four-step stock-count and collection flow for one store, with a CollectDetailViewModel
 * built from the app container's repositories and the store id. The screen reads vm.currentStep to
 * pick which step to draw, and each step's callbacks move that number. When vm.justFinalized turns
 * true, an effect loads the receipt summary and item details once and jumps to step 4. Step 4
 * draws a preview from that data, and the bottom sheet builds the ESC/POS bytes and share text
 * from the same data. A store with no lines gets an empty state instead of the indicator and
 * steps.
 */
package com.syvovio.app.ui.penitip.collect

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.syvovio.app.data.model.CollectionItemDetail
import com.syvovio.app.data.model.CollectionSummary
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.components.Eyebrow
import com.syvovio.app.ui.components.PrintReceiptSheetContent
import com.syvovio.app.ui.components.ScreenTitle
import com.syvovio.app.ui.components.SecondaryButton
import com.syvovio.app.ui.components.vmFactory
import com.syvovio.app.ui.theme.AmberDim
import com.syvovio.app.ui.theme.Ink
import com.syvovio.app.ui.theme.Paper
import com.syvovio.app.util.PhotoUtil
import com.syvovio.app.util.ReceiptFormatter
import kotlinx.coroutines.launch
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.TextButton
import androidx.compose.ui.text.font.FontWeight
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.ui.graphics.Color
import com.syvovio.app.data.model.CollectStoreLine
import com.syvovio.app.ui.theme.ink
import com.syvovio.app.ui.theme.inkSoft
import com.syvovio.app.ui.theme.monoNumbers
import com.syvovio.app.ui.components.PrimaryButton
import com.syvovio.app.ui.components.SectionLabel
import com.syvovio.app.ui.theme.green
import com.syvovio.app.ui.theme.lineColor
import com.syvovio.app.ui.theme.white
import androidx.compose.material3.Divider
import com.syvovio.app.data.local.entity.OwnerProfileEntity
import com.syvovio.app.data.local.entity.PaymentMethod
import com.syvovio.app.data.local.entity.PaymentSettingsEntity
import com.syvovio.app.util.Formatters
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.ui.text.input.KeyboardType
import com.syvovio.app.ui.theme.InkSoft
import com.syvovio.app.ui.theme.LineColor
import com.syvovio.app.ui.theme.White
import com.syvovio.app.ui.theme.paperDim
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import com.syvovio.app.ui.components.FullScreenImageViewer
import com.syvovio.app.ui.theme.amberDim

/**
 * Index i holds the title for step i + 1, and StepIndicator reads titles[current - 1], so
 * vm.currentStep must stay within 1..4 or that lookup throws.
 */
private val STEP_TITLES = listOf("Qty Aktual", "Ringkasan Stok", "Pembayaran", "Cetak Struk")

@Composable
fun CollectDetailScreen(
    container: AppContainer,
    storeId: Long,
    onBack: () -> Unit,
) {
    // viewModel() calls this factory only when the owner has no CollectDetailViewModel yet, so
    // storeId is fixed when the ViewModel is first created.
    val vm: CollectDetailViewModel = viewModel(factory = vmFactory {
        CollectDetailViewModel(
            container.collectionRepository,
            container.storeRepository,
            container.paymentSettingsRepository,
            container.profileRepository,
            storeId,
        )
    })
    // This scope is tied to the composition; the print button uses it to load receipt data before
    // opening the sheet.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    // Receipt + share-sheet state
    var printSheetOpen by remember { mutableStateOf(false) }
    // Holds the summary and item details, or null until loaded; the step 4 preview and the print
    // sheet both read it. The print button reloads it when it is still null.
    var receiptData by remember { mutableStateOf<Pair<CollectionSummary, List<CollectionItemDetail>>?>(null) }

    // Keyed on justFinalized, so the effect reruns when that flag flips. The null check keeps a
    // receipt that is already loaded from being fetched again.
    LaunchedEffect(vm.justFinalized) {
        if (vm.justFinalized && receiptData == null) {
            // The load finishes before the step changes, so step 4 usually opens with its preview
            // ready instead of the "Menyiapkan struk..." placeholder.
            receiptData = vm.loadReceiptData()
            vm.currentStep = 4 // auto-advance to Cetak Struk
        }
    }

    // GetContent returns null when the user cancels, and that is ignored. If
    // PhotoUtil.copyToAppStorage returns null, proofPhotoUri keeps its previous value. Otherwise
    // it stores the copied location as a string.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri
        ->
        uri?.let { src -> PhotoUtil.copyToAppStorage(context, src)?.let { vm.proofPhotoUri = it.toString() } }
    }

    // Computed again on every recomposition of the screen and passed as a plain Long to steps 2
    // and 3.
    val total = vm.currentTotal()


    Column(modifier = Modifier.fillMaxSize().background(Paper)) {
        Column(modifier = Modifier.padding(horizontal = 20.dp)) {
            Spacer(Modifier.height(16.dp))
            Eyebrow("Collect · ${vm.store?.name ?: ""}")
            ScreenTitle("Ambil Dana & Update Stok")
            // The indicator is only drawn when there are lines, matching the empty-state branch
            // below.
            if (vm.lines.isNotEmpty()) StepIndicator(vm.currentStep, STEP_TITLES)
        }

        if (vm.lines.isEmpty()) {
            // No inventory yet: show an empty state instead of the steps.
            Column(modifier = Modifier.padding(horizontal = 20.dp)) {
                Box(modifier = Modifier.fillMaxWidth().background(AmberDim, RoundedCornerShape(16.dp)).padding(20.dp),
                    contentAlignment = Alignment.Center) {
                    Text(
                        "Belum ada stok tercatat di toko ini untuk di-opname.",
                        color = Ink, fontSize = 12.5.sp, textAlign = TextAlign.Center,
                    )
                }
                Spacer(Modifier.height(8.dp))
                SecondaryButton("Kembali ke Daftar", onClick = onBack)
                Spacer(Modifier.height(24.dp))
            }
            // Leaves the outer Column lambda early, so no step content is composed. The sheet
            // block after the Column still runs, but it needs receiptData to be non-null.
            return@Column
        }

        // A currentStep outside 1..4 draws nothing below the header.
        when (vm.currentStep) {
            1 -> StepQtyAktual(vm, onBack = onBack, onNext = { vm.currentStep = 2 })
            2 -> StepRingkasan(vm, total, onPrev = { vm.currentStep = 1 }, onNext = { vm.currentStep = 3 })
            // finalize gets an empty callback. Moving on to step 4 depends only on the
            // justFinalized effect above, so this step stays on screen until the receipt has
            // loaded.
            3 -> StepPembayaran(vm, total, launcher, onPrev = { vm.currentStep = 2 }, onConfirm = { vm.finalize { } })
            4 -> StepCetakStruk(vm, pair = receiptData, onPrint = {
                scope.launch {
                    // Covers the case where the effect has not stored the data yet. The steps run
                    // in order inside the coroutine, so the sheet flag is set only after this load
                    // returns.
                    if (receiptData == null) receiptData = vm.loadReceiptData()
                    printSheetOpen = true
                }
            }, onDone = onBack)
        }
    }

    // Bluetooth/share sheet
    if (printSheetOpen && receiptData != null) {
        // The receiptData != null check in the condition above means this composition has a value
        // to destructure.
        val (summary, items) = receiptData!!
        ModalBottomSheet(onDismissRequest = { printSheetOpen = false }) {
            // The bytes and share text are rebuilt from the same summary, items, payment settings
            // and profile on each recomposition of the sheet, so printing and sharing carry the
            // same figures.
            PrintReceiptSheetContent(
                container = container,
                receiptBytes = ReceiptFormatter.buildEscPosBytes(summary, items, vm.paymentSettings, vm.ownerProfile),
                shareText = ReceiptFormatter.buildShareText(summary, items, vm.paymentSettings, vm.ownerProfile),
                shareTitle = "Bagikan Struk Collect",
                onDismiss = { printSheetOpen = false },
            )
        }
    }
}

@Composable
private fun StepIndicator(current: Int, titles: List<String>) {
    Column(modifier = Modifier.padding(top = 10.dp, bottom = 4.dp)) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            // Only the index is used; the titles appear just in the caption below.
            titles.forEachIndexed { idx, _ ->
                val stepNo = idx + 1
                // For example, with current = 3: steps 1 and 2 are done and show ✓, step 3 is
                // active and shows "3" filled, and step 4 shows "4" in the dim style. Every done
                // step is also active, so done || active equals active.
                val active = stepNo <= current
                val done = stepNo < current
                Box(
                    modifier = Modifier
                        .size(26.dp)
                        .background(
                            color = if (done || active) com.syvovio.app.ui.theme.primary else com.syvovio.app.ui.theme.paperDim,
                            shape = CircleShape,
                        )
                        .border(
                            width = 1.dp,
                            color = if (done || active) com.syvovio.app.ui.theme.primary else com.syvovio.app.ui.theme.lineColor,
                            shape = CircleShape,
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = if (done) "✓" else stepNo.toString(),
                        color = if (done || active) com.syvovio.app.ui.theme.white else com.syvovio.app.ui.theme.inkSoft,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
        Spacer(Modifier.height(6.dp))
        // With current = 2 this reads "Langkah 2 dari 4 · Ringkasan Stok".
        Text(
            text = "Langkah $current dari ${titles.size} · ${titles[current - 1]}",
            fontSize = 11.5.sp,
            color = com.syvovio.app.ui.theme.inkSoft,
        )
        Spacer(Modifier.height(4.dp))
    }
}

@Composable
private fun StepQtyAktual(model: CollectDetailViewModel, onBack: () -> Unit, onNext: () -> Unit) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 20.dp),
    ) {
        // One OpnameCard per line, keyed by productId, so typed text follows its product.
        items(model.lines.size, key = { model.lines[it].productId }) { StepQtyAktualItemsContent(model.lines, model)(this, it) }
        // A single footer item after all the cards; it carries both the forward callback and the
        // back callback.
        item { StepQtyAktualFooter(onNext, onBack) }
    }
}

@Composable
private fun StepRingkasan(model: CollectDetailViewModel, total: Long, onPrev: () -> Unit, onNext: () -> Unit) {
    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 20.dp)) {
        item {
            StepRingkasanSectionLabel(model)(this)
        }
        // The list is read once per composition of the lazy content and shared by the count, the
        // key selector and the item content.
        val lines = model.lines
        // Keyed by productId; LazyColumn throws on duplicate keys.
        items(lines.size, key = StepRingkasanItemsKey(StepRingkasanKeySelector, lines)) { StepRingkasanItem(lines, model)(this, it) }
        item {
            StepRingkasanFooter(total, onNext, onPrev)(this)
        }
    }
}

@Composable
internal fun RingkasanStat(label: String, value: String, valueColor: Color = ink) {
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
private fun StepPembayaran(model: CollectDetailViewModel, total: Long, photoPicker: ActivityResultLauncher<String>, onPrev: () -> Unit, onConfirm: () -> Unit) {
    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 20.dp)) {
        item {
            // The whole payment step is one lazy item, so it scrolls as a single block. The photo
            // picker launcher is passed through for choosing the proof photo.
            CollectDetailScreenPaymentItem(model, total, onConfirm, onPrev, photoPicker)(this)
        }
    }
}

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

        // While pair is null only the placeholder text shows. The print button below stays active
        // and loads the data itself.
        if (pair != null) {
            val (summary, list) = pair
            SectionLabel("Preview Struk")
            ReceiptPreview(summary, list, model.paymentSettings, model.ownerProfile)
        } else {
            Text("Menyiapkan struk...", color = inkSoft, fontSize = 12.5.sp)
        }

        Spacer(Modifier.height(16.dp))
        PrimaryButton(text = "🖨️ Cetak Struk", onClick = onPrint)
        Spacer(Modifier.height(8.dp))
        SecondaryButton(text = "Selesai — Kembali ke Daftar", onClick = onDone)
        Spacer(Modifier.height(24.dp))
    }
}

@Composable
private fun ReceiptPreview(
    summary: CollectionSummary,
    items: List<CollectionItemDetail>,
    payment: PaymentSettingsEntity?,
    profile: OwnerProfileEntity?,
) {
    // A missing or blank owner name falls back to the fixed header string.
    val ownerName = profile?.ownerName?.takeIf { it.isNotBlank() } ?: "Ka TiTiPiN"
    // Blank parts are dropped before joining. Kota "Bandung" with provinsi "Jawa Barat" gives
    // "Bandung, Jawa Barat". With only one part there is no comma, and with neither the result is
    // "", so the line is skipped below.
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
        // The street address line appears only when the profile has a non-blank alamat.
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
        Text("Toko    : ${summary.storeName}", fontFamily = monoNumbers, fontSize = 11.sp, color = ink)
        Text("Tanggal : ${Formatters.dateTime(summary.tanggal)}", fontFamily = monoNumbers, fontSize = 11.sp, color = ink)
        Divider(color = lineColor, modifier = Modifier.padding(vertical = 8.dp))
        // Each item takes two rows: its name, then a detail line with its subtotal aligned to the
        // right.
        items.forEach {
            Text(it.productName, fontFamily = monoNumbers, fontSize = 11.sp, color = ink)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // For tercatat 10, aktual 6, qtyTarik 2 and terjual 2, the detail reads "  10->6
                // tarik 2, terjual 2". With qtyTarik 0, the tarik part is left out: "  10->6
                // terjual 4".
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
            // The total comes from summary.totalAmount, not from a sum of the item subtotals shown
            // above.
            Text(
                Formatters.rupiah(summary.totalAmount),
                fontFamily = monoNumbers,
                fontWeight = FontWeight.Bold,
                fontSize = 12.sp,
                color = ink,
            )
        }
        // Only TRANSFER shows the unique code and the bank details. Any other method is labelled
        // as static QRIS.
        if (summary.method == PaymentMethod.TRANSFER) {
            Text(
                text = "Metode  : Transfer (+kode ${summary.uniqueCode})",
                modifier = Modifier.padding(top = 4.dp),
                fontFamily = monoNumbers,
                fontSize = 10.5.sp,
                color = inkSoft,
            )
            // The bank line is printed only when an account number is set and non-blank.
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

// Stock-count card: actual quantity, pulled quantity and an "empty stock" toggle that forces the quantity to 0.
@Composable
internal fun OpnameCard(icon: String, name: String, tercatat: Int, value: String, onValueChange: (String) -> Unit, tarikValue: String, onTarikChange: (String) -> Unit) {
    // The card counts as empty only when value is exactly "0". That includes typing "0" by hand,
    // which also disables the field, while "00" does not count.
    val isEmpty = value == "0"
    Column(Modifier.fillMaxWidth().padding(bottom = 10.dp).background(White, RoundedCornerShape(14.dp)).border(1.dp, LineColor, RoundedCornerShape(14.dp)).padding(14.dp)) {
        Text("$icon $name · tercatat $tercatat pcs", style = MaterialTheme.typography.labelSmall, color = InkSoft)
        Spacer(Modifier.height(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            OutlinedTextField(
                value = value,
                onValueChange = { onValueChange(it.filter { c -> c.isDigit() }) },
                label = { Text("Qty Aktual") },
                singleLine = true, enabled = !isEmpty,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.weight(1f),
            )
            // This field is disabled, so it only shows tarikValue. The digit filter only applies
            // if it is enabled.
            OutlinedTextField(
                value = tarikValue,
                onValueChange = { onTarikChange(it.filter { c -> c.isDigit() }) },
                label = { Text("Tarik (pcs)") },
                placeholder = { Text("0") },
                singleLine = true, enabled = false,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.weight(1f),
            )
        }
        Spacer(Modifier.height(6.dp))
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxWidth().clickable { onValueChange(if (isEmpty) "" else "0") }
        ) {
            // The checkbox passes its new checked state: true sets "0", false clears the value to
            // "".
            Checkbox(checked = isEmpty, onCheckedChange = { onValueChange(if (it) "0" else "") })
            Text(
                "Stok kosong / habis di toko (Qty Aktual otomatis 0)",
                fontSize = 11.sp,
                color = InkSoft
            )
        }
    }
}

// This part of the screen file holds the payment method toggle: a row of
// selectable segments, one for bank transfer and one for static QRIS, with the chosen one highlighted.

@Composable
internal fun MethodToggle(selected: PaymentMethod, onSelect: (PaymentMethod) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(paperDim, RoundedCornerShape(12.dp))
            .padding(4.dp),
    ) {
        // The order is fixed, with transfer on the left and QRIS on the right; each segment takes
        // an equal weight of the width.
        listOf(PaymentMethod.TRANSFER to "Transfer Bank", PaymentMethod.QRIS to "QRIS Statis")
            .forEach { (method, lbl) ->
                val active = method == selected
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .background(
                            if (active) white else Color.Transparent,
                            RoundedCornerShape(9.dp),
                        )
                        .clickable { onSelect(method) }
                        .padding(vertical = 8.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        lbl,
                        fontSize = 11.5.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = if (active) ink else inkSoft,
                    )
                }
            }
    }
}

@Composable
internal fun QrisCard(uniqueCode: Int, qrisUri: String?) {
    // The zoom flag lives only in this card and resets when the card leaves the composition.
    var zoomOpen by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(white, RoundedCornerShape(16.dp))
            .border(1.dp, lineColor, RoundedCornerShape(16.dp))
            .padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // With no QRIS image, a framed empty box and a setup hint show instead, and nothing can be
        // tapped to zoom.
        if (qrisUri != null) {
            Box(modifier = Modifier.size(140.dp)
                .border(1.5.dp, lineColor, RoundedCornerShape(8.dp))
                .clickable { zoomOpen = true }
            ) {
                AsyncImage(model = qrisUri, contentDescription = "QRIS",
                    modifier = Modifier.fillMaxSize().padding(6.dp), contentScale = ContentScale.Fit)
            }
            Spacer(Modifier.height(12.dp))
            // The hint repeats uniqueCode so the payer adds it to the amount they enter by hand.
            Text("tap gambar untuk perbesar · masukkan nominal manual + kode unik $uniqueCode saat bayar",
                fontSize = 11.sp, color = inkSoft, textAlign = TextAlign.Center)
        } else {
            Box(Modifier.size(140.dp)
                .border(2.dp, ink, RoundedCornerShape(8.dp)).background(paperDim))
            Spacer(Modifier.height(12.dp))
            Text("QRIS belum diatur — upload di Mitra → Pembayaran", fontSize = 11.sp, color = inkSoft)
        }
    }
    // The viewer is drawn outside the card's Column and needs both the zoom flag and an image
    // location; its dismiss callback clears the flag.
    if (zoomOpen && qrisUri != null) {
        FullScreenImageViewer(qrisUri, "QRIS diperbesar", { zoomOpen = false })
    }
}

@Composable
internal fun NoteBanner(text: String) {
    // Draws a full-width amber note with top-aligned text. The caller supplies the whole message.
    Row(modifier = Modifier.fillMaxWidth()
        .background(amberDim, RoundedCornerShape(12.dp)).padding(12.dp),
        verticalAlignment = Alignment.Top) {
        Text(text, fontSize = 11.5.sp, color = ink)
    }
}
