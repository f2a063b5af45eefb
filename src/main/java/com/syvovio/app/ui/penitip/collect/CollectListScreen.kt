/*
 * Shows the collect history list with search, filters and quick stats, and starts a new collect
 * either by scanning a store QR code or by picking a store by hand. CollectListScreen reads
 * stores, unread count and summaries from CollectListViewModel and derives the visible list from
 * the view model's filters on each recomposition. Its local flags decide which bottom sheet or
 * dialog is shown. Tapping a row opens CollectHistoryDetailSheet, which loads item details,
 * payment settings and owner profile by itself. From that sheet the user can print or share a
 * receipt, or cancel the transaction through the collection repository.
 */
package com.syvovio.app.ui.penitip.collect

import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions
import com.syvovio.app.data.local.entity.OwnerProfileEntity
import com.syvovio.app.data.local.entity.PaymentMethod
import com.syvovio.app.data.local.entity.PaymentSettingsEntity
import com.syvovio.app.data.local.entity.StoreEntity
import com.syvovio.app.data.model.CollectionItemDetail
import com.syvovio.app.data.model.CollectionSummary
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.components.BadgeTone
import com.syvovio.app.ui.components.CloseSmallIcon
import com.syvovio.app.ui.components.Eyebrow
import com.syvovio.app.ui.components.FilterBox
import com.syvovio.app.ui.components.FilterDropdown
import com.syvovio.app.ui.components.FilterField
import com.syvovio.app.ui.components.ListRow
import com.syvovio.app.ui.components.MoreIcon
import com.syvovio.app.ui.components.PageHeader
import com.syvovio.app.ui.components.PrintReceiptSheetContent
import com.syvovio.app.ui.components.SearchIcon
import com.syvovio.app.ui.components.SecondaryButton
import com.syvovio.app.ui.components.SectionLabel
import com.syvovio.app.ui.components.ShoppingBasketGlyph
import com.syvovio.app.ui.components.StatCard
import com.syvovio.app.ui.components.StatusBadge
import com.syvovio.app.ui.components.TopBar
import com.syvovio.app.ui.components.vmFactory
import com.syvovio.app.ui.theme.forest
import com.syvovio.app.ui.theme.green
import com.syvovio.app.ui.theme.ink
import com.syvovio.app.ui.theme.inkMute
import com.syvovio.app.ui.theme.inkSoft
import com.syvovio.app.ui.theme.paper
import com.syvovio.app.ui.theme.paperDim
import com.syvovio.app.ui.theme.primary
import com.syvovio.app.ui.theme.stamp
import com.syvovio.app.ui.theme.white
import com.syvovio.app.util.Formatters
import com.syvovio.app.util.ReceiptFormatter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.MutableState

/**
 * Holds every sheet and dialog flag as local remembered state, so all overlays close when the
 * screen leaves composition, while filter and search values live in the view model and are kept.
 */
@Composable
fun CollectListScreen(
    container: AppContainer,
    onOpenNotifications: () -> Unit,
    onOpenDetail: (Long) -> Unit
) {
    // The factory lambda runs only when no view model of this type is stored yet, so the
    // repositories are wired once and the same instance is reused across recompositions.
    val viewModel: CollectListViewModel = viewModel(
        factory = vmFactory {
            CollectListViewModel(
                container.storeRepository,
                container.notificationRepository,
                container.collectionRepository
            )
        }
    )
    val stores by viewModel.stores.collectAsStateWithLifecycle()
    val unread by viewModel.unread.collectAsStateWithLifecycle()
    val summaries by viewModel.summaries.collectAsStateWithLifecycle()
    // Recomputed on every recomposition from the latest summaries, so a change in a filter or the
    // search query updates the list, the subtitle count and the empty message together.
    val filtered = viewModel.filtered(summaries)
    val scope = rememberCoroutineScope()
    var showActionSheet by remember { mutableStateOf(false) }
    var showManualPicker by remember { mutableStateOf(false) }
    val scanErrorState = remember { mutableStateOf<String?>(null) }
    var scanError by scanErrorState
    var selectedCollection by remember { mutableStateOf<Long?>(null) }
    var showDatePicker by remember { mutableStateOf(false) }
    var showSearchBar by remember { mutableStateOf(false) }
    var showOverflowMenu by remember { mutableStateOf(false) }

    // ScanContract reports a cancelled scan as null contents, so closing the camera without a
    // result does nothing.
    val scanLauncher = rememberLauncherForActivityResult(ScanContract()) { result ->
        val contents = result.contents
        if (contents != null) {
            // The scanned text is handled inside the screen's coroutine scope, so the work is
            // cancelled if the screen leaves composition, and any error text comes back through
            // the scanError setter.
            scope.launch {
                handleCollectListScan(viewModel, contents, onOpenDetail, scanErrorState)
                // The sheet closed when the scan began; a failed scan reopens it to show the error.
                if (scanError != null) showActionSheet = true
            }
        }
    }

    Box(Modifier.fillMaxSize().background(paper)) {
        Column(Modifier.fillMaxSize()) {
            Spacer(Modifier.height(10.dp))
            LazyColumn(Modifier.fillMaxSize().padding(horizontal = 20.dp)) {
                item {
                    Column {
                        TopBar(
                            notificationCount = unread,
                            onNotifications = onOpenNotifications,
                            actions = {
                                IconButton(onClick = {
                                    showSearchBar = !showSearchBar
                                    if (showSearchBar) viewModel.filterOpen = true
                                }) { SearchIcon() }
                                IconButton(onClick = { showOverflowMenu = true }) { MoreIcon() }
                                DropdownMenu(expanded = showOverflowMenu, onDismissRequest = { showOverflowMenu = false }) {
                                    // A single menu entry toggles the filter panel, and its label
                                    // follows the current filterOpen value.
                                    DropdownMenuItem(
                                        text = { Text(if (viewModel.filterOpen) "✕  Tutup Filter" else "≡  Tampilkan Filter", color = ink) },
                                        onClick = {
                                            viewModel.filterOpen = !viewModel.filterOpen
                                            showOverflowMenu = false
                                        }
                                    )
                                    // The reset entry is offered only while at least one filter is
                                    // active, so a zero count hides it.
                                    if (viewModel.activeFilterCount > 0) {
                                        DropdownMenuItem(
                                            text = { Text("⟲  Reset Semua Filter", color = stamp) },
                                            onClick = {
                                                viewModel.resetFilters()
                                                showOverflowMenu = false
                                            }
                                        )
                                    }
                                }
                            }
                        )

                        PageHeader(
                            title = "Riwayat Collect",
                            subtitle = "${filtered.size} transaksi"
                        )

                        // The search field writes straight into the view model, and the clear icon
                        // shows only while the query is non-empty, so an empty query shows no
                        // trailing icon.
                        if (showSearchBar) {
                            Box(Modifier.padding(bottom = 10.dp)) {
                                OutlinedTextField(
                                    value = viewModel.searchQuery,
                                    onValueChange = { viewModel.setSearchQuery(it) },
                                    modifier = Modifier.fillMaxWidth(),
                                    singleLine = true,
                                    placeholder = { Text("Cari toko...", color = inkMute) },
                                    leadingIcon = { SearchIcon(modifier = Modifier.size(18.dp)) },
                                    trailingIcon = {
                                        if (viewModel.searchQuery.isNotEmpty()) {
                                            IconButton(onClick = { viewModel.setSearchQuery("") }) { CloseSmallIcon() }
                                        }
                                    },
                                    colors = OutlinedTextFieldDefaults.colors(
                                        focusedBorderColor = ink, unfocusedBorderColor = inkMute,
                                        cursorColor = ink, focusedTextColor = ink, unfocusedTextColor = ink,
                                    )
                                )
                            }
                        }

                        if (viewModel.filterOpen) {
                            // The date picker lives at screen level, so the panel only raises
                            // showDatePicker and the dialog further down applies the choice.
                            CollectFilterPanel(viewModel, stores, onPickDate = { showDatePicker = true })
                        }

                        QuickStatsRow(filtered, viewModel)
                        Spacer(Modifier.height(14.dp))
                        SectionLabel("Ringkasan Transaksi", "geser untuk detail")
                    }
                }

                // Rows are keyed by summary id so they keep their identity when filtering reorders
                // the list; LazyColumn requires these keys to be unique and throws on duplicates.
                items(filtered, key = { it.id }) { summary ->
                    CollectHistoryRow(summary, onClick = { selectedCollection = summary.id })
                }

                // Shown whenever the filtered list is empty, which also covers the case where
                // there are no summaries at all.
                if (filtered.isEmpty()) {
                    item {
                        Text(
                            "Tidak ada transaksi yang cocok dengan filter Anda.",
                            color = inkMute,
                            fontSize = 13.sp,
                            modifier = Modifier.padding(vertical = 24.dp)
                        )
                    }
                }

                // Bottom padding keeps the last row from sitting under the floating action button.
                item { Spacer(Modifier.height(80.dp)) }
            }
        }

        FloatingActionButton(
            onClick = { showActionSheet = true },
            modifier = Modifier.align(Alignment.BottomEnd).padding(20.dp),
            containerColor = primary,
            contentColor = white
        ) { ShoppingBasketGlyph() }
    }

    if (showActionSheet) {
        ModalBottomSheet(onDismissRequest = { showActionSheet = false }) {
            Column(Modifier.fillMaxWidth().padding(20.dp)) {
                Eyebrow("Mulai Collect")
                Text(
                    "Pilih Toko",
                    style = MaterialTheme.typography.titleLarge,
                    color = ink,
                    modifier = Modifier.padding(bottom = 14.dp)
                )
                // Closes the action sheet before launching the camera, so the scanner activity
                // opens over the list.
                ListRow(
                    title = "📷 Scan QR Toko",
                    subtitle = "arahkan kamera ke QR yang ditempel di toko",
                    onClick = {
                        showActionSheet = false
                        launchScan(scanLauncher, onError = { scanError = it })
                    },
                    modifier = Modifier.padding(bottom = 10.dp)
                )
                ListRow(
                    title = "🏬 Pilih Toko Manual",
                    subtitle = "cari dari daftar toko yang terdaftar",
                    onClick = {
                        showActionSheet = false
                        showManualPicker = true
                    }
                )
                // The error is shown only inside this sheet, and launchScan clears it to null at
                // the start of each new scan.
                if (scanError != null) {
                    Spacer(Modifier.height(12.dp))
                    Text(scanError!!, color = stamp, fontSize = 12.sp)
                }
                Spacer(Modifier.height(8.dp))
            }
        }
    }

    if (showManualPicker) {
        // The query is remembered inside the sheet content, so it starts empty each time the
        // manual picker opens.
        ModalBottomSheet(onDismissRequest = { showManualPicker = false }) {
            var query by remember { mutableStateOf("") }
            Column(Modifier.fillMaxWidth().padding(20.dp).heightIn(max = 480.dp)) {
                Eyebrow("Mulai Collect")
                Text(
                    "Pilih Toko Manual",
                    style = MaterialTheme.typography.titleLarge,
                    color = ink,
                    modifier = Modifier.padding(bottom = 14.dp)
                )
                OutlinedTextField(
                    value = query,
                    onValueChange = { query = it },
                    placeholder = { Text("Cari toko...") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp)
                )
                // Only active stores are listed, matched by case-insensitive substring; an empty
                // query matches every active store because every name contains the empty string.
                val visibleStores = stores.filter { it.isActive && it.name.contains(query, ignoreCase = true) }
                // The weight lets the list take the space left under the 480dp height cap, so long
                // store lists scroll inside the sheet.
                LazyColumn(Modifier.weight(1f)) {
                    items(visibleStores) { store ->
                        ListRow(
                            title = store.name,
                            subtitle = "",
                            onClick = {
                                showManualPicker = false
                                onOpenDetail(store.id)
                            }
                        )
                    }
                }
            }
        }
    }

    // The sheet is driven by the id alone, and the lookup goes through the unfiltered summaries,
    // so a row that a later filter change hides still resolves.
    if (selectedCollection != null) {
        // The sheet opens even when the summary is no longer in the list; it then stays empty.
        val selected = summaries.firstOrNull { it.id == selectedCollection }
        ModalBottomSheet(onDismissRequest = { selectedCollection = null }) {
            if (selected != null) {
                CollectHistoryDetailSheet(container = container, summary = selected)
            }
        }
    }

    if (showDatePicker) {
        // Starts at the current date filter when one is set, otherwise at the current time.
        val pickerState = rememberDatePickerState(
            initialSelectedDateMillis = viewModel.filterTanggalMillis ?: System.currentTimeMillis()
        )
        DatePickerDialog(
            onDismissRequest = { showDatePicker = false },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.setFilterTanggal(pickerState.selectedDateMillis)
                    showDatePicker = false
                }) { Text("Pilih") }
            },
            dismissButton = {
                TextButton(onClick = { showDatePicker = false }) { Text("Batal") }
            }
        ) { DatePicker(state = pickerState) }
    }
}

/**
 * Launches the QR scanner through the given launcher after clearing any earlier error through
 * onError(null).
 */
internal fun launchScan(
    launcher: ManagedActivityResultLauncher<ScanOptions, ScanIntentResult>,
    onError: (String?) -> Unit
) {
    onError(null)
    // Only QR codes are decoded, and the orientation lock keeps the scanner view from rotating
    // while the camera is aimed.
    launcher.launch(ScanOptions().apply {
        setDesiredBarcodeFormats(ScanOptions.QR_CODE)
        setPrompt("Arahkan kamera ke QR toko")
        setBeepEnabled(true)
        setOrientationLocked(true)
    })
}

/**
 * Edits the date, store and payment method filters directly on the view model; the date field only
 * calls onPickDate and never edits the date itself.
 */
@Composable
internal fun CollectFilterPanel(
    viewModel: CollectListViewModel,
    stores: List<StoreEntity>,
    onPickDate: () -> Unit
) {
    Column(
        Modifier.fillMaxWidth().background(paperDim, RoundedCornerShape(12.dp)).padding(12.dp)
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            modifier = Modifier.fillMaxWidth(),
        ) {
            // The two fields share the row equally through weight(1f); with no date set, the
            // placeholder label is shown instead of a formatted date.
            FilterField("Tanggal", modifier = Modifier.weight(1f)) {
                FilterBox(
                    viewModel.filterTanggalMillis?.let { Formatters.date(it) } ?: "Semua Tanggal",
                    onClick = onPickDate,
                )
            }
            FilterField("Toko", modifier = Modifier.weight(1f)) {
                // If the filtered store id is not in the current store list, the label falls back
                // to the all-stores text.
                val storeName = viewModel.filterStoreId?.let { id ->
                    stores.firstOrNull { it.id == id }?.name
                } ?: "Semua Toko"
                FilterDropdown(
                    label = storeName,
                    options = listOf("Semua Toko" to null) + stores.map { it.name to it.id },
                    onSelect = { viewModel.setFilterStore(it) },
                )
            }
        }
        Spacer(Modifier.height(8.dp))
        FilterField("Metode Pembayaran") {
            // Because this when is an expression over a nullable enum, adding a new PaymentMethod
            // value will not compile until a label is added here.
            val methodLabel = when (viewModel.filterMethod) {
                null -> "Semua Metode"
                PaymentMethod.TRANSFER -> "Transfer Bank"
                PaymentMethod.QRIS -> "QRIS Statis"
            }
            FilterDropdown(
                label = methodLabel,
                options = listOf(
                    "Semua Metode" to null,
                    "Transfer Bank" to PaymentMethod.TRANSFER,
                    "QRIS Statis" to PaymentMethod.QRIS,
                ),
                onSelect = { viewModel.setFilterMethod(it) },
            )
        }

        // This link resets the same filters as the overflow menu entry and appears under the same
        // condition.
        if (viewModel.activeFilterCount > 0) {
            Text(
                "Reset semua filter",
                color = primary, fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(top = 10.dp).clickable { viewModel.resetFilters() }
            )
        }
    }
}

/**
 * Canceled summaries stay in the list, but they are dimmed to 55 percent alpha, get a suffix on
 * the title and show their amount in the muted colour.
 */
@Composable
private fun CollectHistoryRow(summary: CollectionSummary, onClick: () -> Unit) {
    val storeTitle = if (summary.isCanceled) "${summary.storeName} (dibatalkan)" else summary.storeName
    ListRow(
        title = storeTitle,
        subtitle = "${Formatters.date(summary.tanggal)} · ${summary.itemCount} produk",
        detail = if (summary.method == PaymentMethod.TRANSFER) "Transfer · kode +${summary.uniqueCode}" else "QRIS Statis",
        onClick = onClick,
        modifier = Modifier.padding(bottom = 9.dp).then(if (summary.isCanceled) Modifier.alpha(0.55f) else Modifier),
        trailing = {
            Text(
                Formatters.rupiah(summary.totalAmount),
                color = if (summary.isCanceled) inkSoft else green,
                fontSize = 12.5.sp,
                fontWeight = FontWeight.Bold
            )
        }
    )
}

/**
 * Loads its own data when opened and keeps a local canceled flag, so a successful cancel shows at
 * once even before the summary passed in changes.
 */
@Composable
private fun CollectHistoryDetailSheet(container: AppContainer, summary: CollectionSummary) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Keyed by summary id, so opening a different summary resets the list to empty until the
    // effect below loads the new details.
    var items by remember(summary.id) { mutableStateOf<List<CollectionItemDetail>>(emptyList()) }
    var paymentSettings by remember { mutableStateOf<PaymentSettingsEntity?>(null) }
    var ownerProfile by remember { mutableStateOf<OwnerProfileEntity?>(null) }
    var showPrintView by remember { mutableStateOf(false) }
    var showCancelConfirm by remember { mutableStateOf(false) }
    var cancelResultMessage by remember { mutableStateOf<String?>(null) }
    // Seeded from the summary and keyed by its id; after a successful cancel it is set locally,
    // which hides the cancel button and shows the badge.
    var isCanceled by remember(summary.id) { mutableStateOf(summary.isCanceled) }

    // Runs again only when the summary id changes, and the result replaces the item list in one
    // step.
    LaunchedEffect(summary.id) {
        items = container.collectionRepository.getItemDetails(summary.id)
    }
    LaunchedEffect(Unit) {
        // first() takes only the first emitted value, so changes made while the sheet is open are
        // not picked up.
        paymentSettings = container.paymentSettingsRepository.observe().first()
    }
    LaunchedEffect(Unit) {
        ownerProfile = container.profileRepository.observeProfile().first()
    }

    if (showPrintView) {
        // Both receipt forms are built from whatever has loaded so far, so items may still be
        // empty and settings or profile may still be null if printing is opened at once.
        val escBytes = ReceiptFormatter.buildEscPosBytes(summary, items, paymentSettings, ownerProfile)
        val shareText = ReceiptFormatter.buildShareText(summary, items, paymentSettings, ownerProfile)
        PrintReceiptSheetContent(
            container = container,
            receiptBytes = escBytes,
            shareText = shareText,
            shareTitle = "Bagikan Struk Collect",
            onDismiss = { showPrintView = false },
        )
        // The early return swaps the whole detail view for the print content and also skips the
        // cancel dialogs below until the print view is closed.
        return
    }

    Column(Modifier.fillMaxWidth().padding(20.dp).heightIn(max = 560.dp)) {
        Eyebrow("Riwayat Collect")
        Text(summary.storeName, style = MaterialTheme.typography.titleLarge, color = ink)
        Text(
            "${Formatters.date(summary.tanggal)} · ${if (summary.method == PaymentMethod.TRANSFER) "Transfer Bank" else "QRIS Statis"}",
            color = inkSoft,
            fontSize = 11.5.sp,
            modifier = Modifier.padding(top = 2.dp, bottom = 14.dp)
        )

        // Reads the local flag rather than summary.isCanceled, so the badge appears right after a
        // cancel succeeds.
        if (isCanceled) {
            Box(Modifier.fillMaxWidth().padding(bottom = 14.dp)) {
                StatusBadge("✕ Transaksi Dibatalkan", tone = BadgeTone.STAMP)
            }
        }

        StatCard(
            label = "Total Diambil",
            value = Formatters.rupiah(summary.totalAmount),
            accent = green,
            modifier = Modifier.fillMaxWidth().padding(bottom = 14.dp),
            emphasized = true
        )

        SectionLabel("Rincian Produk", "${items.size} item")
        // The weighted list fills the space under the 560dp height cap, so the buttons below stay
        // visible when there are many items.
        LazyColumn(Modifier.weight(1f)) {
            items(items.size) { CollectHistoryItemContent(items)(this, it) }
        }

        Spacer(Modifier.height(10.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
            SecondaryButton(
                "🖨️ Cetak Struk",
                onClick = { showPrintView = true },
                modifier = Modifier.weight(1f)
            )
            // The share text is built at tap time, so it uses the items and settings loaded up to
            // that moment.
            SecondaryButton(
                "📤 Bagikan",
                onClick = {
                    val shareText = ReceiptFormatter.buildShareText(summary, items, paymentSettings, ownerProfile)
                    val intent = Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, shareText)
                    }
                    context.startActivity(Intent.createChooser(intent, "Bagikan Struk Collect"))
                },
                modifier = Modifier.weight(1f)
            )
        }
        // The cancel action is hidden once the local flag says the transaction is canceled, so it
        // cannot be started again from this sheet.
        if (!isCanceled) {
            Spacer(Modifier.height(8.dp))
            SecondaryButton("🗑️ Batalkan Transaksi", onClick = { showCancelConfirm = true })
        }
        Spacer(Modifier.height(8.dp))
    }

    if (showCancelConfirm) {
        AlertDialog(
            onDismissRequest = { showCancelConfirm = false },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch {
                        // The confirm dialog stays open while the repository call runs, because it
                        // is closed only after the result arrives.
                        val result = container.collectionRepository.cancelCollection(summary.id)
                        // On success the local canceled flag is set before the message is stored;
                        // false means the collection was already canceled (or is gone).
                        cancelResultMessage = if (result) {
                            isCanceled = true
                            "Transaksi dibatalkan. Stok toko sudah dikembalikan seperti semula."
                        } else {
                            "Transaksi ini sudah dibatalkan sebelumnya."
                        }
                        showCancelConfirm = false
                    }
                }) { Text("Ya, Batalkan", color = stamp) }
            },
            dismissButton = {
                TextButton(onClick = { showCancelConfirm = false }) { Text("Tidak, Biarkan", color = inkMute) }
            },
            title = { Text("Batalkan transaksi ini?", color = ink) },
            text = { Text(
                "Stok di toko \"${summary.storeName}\" akan dikembalikan ke kondisi sebelum Collect ini, dan piutang akan otomatis terhitung ulang. Tindakan ini tidak bisa diurungkan.",
                color = ink, fontSize = 13.sp,
            ) }
        )
    }

    // A separate dialog reports the outcome, so it still appears after the confirm dialog has
    // closed and stays until the user taps OK or dismisses it.
    if (cancelResultMessage != null) {
        AlertDialog(
            onDismissRequest = { cancelResultMessage = null },
            confirmButton = {
                TextButton(onClick = { cancelResultMessage = null }) { Text("OK", color = forest) }
            },
            title = { Text("Pembatalan Transaksi", color = ink) },
            text = { Text(cancelResultMessage ?: "", color = ink, fontSize = 13.sp) }
        )
    }
}

/**
 * Renders one history row; a click stores that summary's id in detailCollectionId.
 */
@Composable
internal fun LazyItemScope.CollectHistoryItemContent(
    items: List<CollectionSummary>,
    index: Int,
    detailCollectionId: MutableState<Long?>
) {
    val c = items[index]
    // Keyed on c, so the click lambda is rebuilt only when the summary changes.
    val onClick = remember(c) { { detailCollectionId.value = c.id } }
    CollectHistoryRow(c, onClick)
}

/**
 * How many collections the list shows and how much they took in; canceled rows count toward
 * neither.
 */
@Composable
private fun QuickStatsRow(filtered: List<CollectionSummary>, vm: CollectListViewModel) {
    val done = filtered.filterNot { it.isCanceled }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth().padding(top = 6.dp)) {
        StatCard("Transaksi", "${done.size}", Modifier.weight(1f))
        StatCard("Total Diambil", Formatters.rupiah(done.sumOf { it.totalAmount }), Modifier.weight(1f), accent = green, emphasized = true)
    }
}

// Setters of the screen's remembered flags, for the one-use action classes beside this file.
internal fun setScanError(state: MutableState<String?>, value: String?) { state.value = value }
internal fun setManualPickerOpen(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setQuery(state: MutableState<String>, value: String) { state.value = value }
internal fun setShowDatePicker(state: MutableState<Boolean>, value: Boolean) { state.value = value }
