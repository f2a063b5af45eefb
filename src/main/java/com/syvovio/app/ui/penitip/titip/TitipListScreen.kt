/*
 * Shows a searchable, filterable list of consignment shipments with a notifications button, an
 * overflow menu and a button that starts a new shipment. TitipListScreen builds a
 * TitipListViewModel from the AppContainer repositories and collects its flows as Compose state.
 * It passes the collected summaries through model.filtered to get the rows it shows. The filter
 * panel writes filter values back into the same model, and the screen owns the date picker dialog
 * that the panel asks it to open. statusBadgeFor turns a status into the label and tone used both
 * for each row's badge and for the status filter's options.
 */
package com.syvovio.app.ui.penitip.titip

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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.syvovio.app.data.local.entity.ConsignmentStatus
import com.syvovio.app.data.local.entity.ProductEntity
import com.syvovio.app.data.local.entity.StoreEntity
import com.syvovio.app.data.model.ConsignmentSummary
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.components.BadgeTone
import com.syvovio.app.ui.components.FilterBox
import com.syvovio.app.ui.components.FilterDropdown
import com.syvovio.app.ui.components.FilterField
import com.syvovio.app.ui.components.ListRow
import com.syvovio.app.ui.components.PaperField
import com.syvovio.app.ui.components.SmallIconButton
import com.syvovio.app.ui.components.StatusBadge
import com.syvovio.app.ui.components.vmFactory
import com.syvovio.app.ui.icons.ListIcons
import com.syvovio.app.ui.theme.inkMute
import com.syvovio.app.ui.theme.paper
import com.syvovio.app.ui.theme.paperDim
import com.syvovio.app.ui.theme.primary
import com.syvovio.app.ui.theme.white
import com.syvovio.app.util.Formatters

/**
 * The when is an expression with no else, so adding a ConsignmentStatus entry will not compile
 * until it gets a branch here. Each label is also the text of the status filter's options and of
 * its current selection, so renaming one changes those too. Three statuses share STAMP, so only
 * the label tells them apart.
 */
fun statusBadgeFor(status: ConsignmentStatus): Pair<String, BadgeTone> = when (status) {
    ConsignmentStatus.DIKIRIM -> "menunggu scan" to BadgeTone.AMBER
    ConsignmentStatus.MENUNGGU_KONFIRMASI -> "perlu konfirmasi" to BadgeTone.STAMP
    ConsignmentStatus.DITERIMA -> "✓ dikonfirmasi" to BadgeTone.GREEN
    ConsignmentStatus.BERMASALAH -> "⚠ bermasalah" to BadgeTone.STAMP
    ConsignmentStatus.DIBATALKAN -> "✕ dibatalkan" to BadgeTone.STAMP
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TitipListScreen(
    container: AppContainer,
    onOpenNotifications: () -> Unit,
    onAddNew: () -> Unit,
    onOpenDetail: (Long) -> Unit,
) {
    // viewModel keeps one instance per ViewModelStoreOwner, so the factory lambda runs only when
    // no instance exists yet. Later recompositions reuse that instance and do not read container
    // again.
    val model: TitipListViewModel = viewModel(
        factory = vmFactory {
            TitipListViewModel(
                container.consignmentRepository,
                container.notificationRepository,
                container.storeRepository,
                container.productRepository,
            )
        },
    )
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and each
    // new emission recomposes the screen.
    val summaries by model.summaries.collectAsStateWithLifecycle()
    val unread by model.unread.collectAsStateWithLifecycle()
    val stores by model.stores.collectAsStateWithLifecycle()
    val products by model.products.collectAsStateWithLifecycle()

    // This runs on every recomposition rather than being cached, so it always reflects the latest
    // summaries and whatever search and filter values filtered reads from the model.
    val list = model.filtered(summaries)

    // These flags use plain remember, not rememberSaveable, so an open panel, menu or dialog
    // closes again after a configuration change.
    var showDatePicker by remember { mutableStateOf(false) }
    var filterPanelOpen by remember { mutableStateOf(false) }
    var moreMenuOpen by remember { mutableStateOf(false) }
    // A Box lets the FloatingActionButton sit over the list, aligned to the bottom end, instead of
    // taking layout space.
    Box(Modifier.fillMaxSize().background(paper)) {
        Column(Modifier.fillMaxSize()) {
            Spacer(Modifier.height(10.dp))
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 20.dp),
            ) {
                // The header is the first lazy item, so it scrolls away with the rows instead of
                // staying pinned.
                item {
                    Column {
                        // Header: search, filter & more
                        Row(
                            Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // weight(1f) gives the search field whatever width is left after the
                            // fixed-size icon buttons and spacing.
                            Box(Modifier.weight(1f)) {
                                PaperField(
                                    value = model.searchQuery,
                                    onValueChange = { model.searchQuery = it },
                                    placeholder = "Cari pengiriman…",
                                    iconBox = true,
                                    icon = { Icon(ListIcons.search, contentDescription = null, tint = inkMute, modifier = Modifier.size(14.dp)) },
                                )
                            }
                            SmallIconButton(
                                icon = ListIcons.notifications,
                                tint = inkMute,
                                onClick = onOpenNotifications,
                            )
                            // This toggles the filter panel below the
                            // header. Its tint marks whether the panel is open.
                            SmallIconButton(
                                icon = ListIcons.filter,
                                tint = if (filterPanelOpen) primary else inkMute,
                                onClick = { filterPanelOpen = !filterPanelOpen },
                            )
                            // The 32dp Box wraps both the button and the DropdownMenu, so the menu
                            // opens anchored to this button.
                            Box(Modifier.size(32.dp), contentAlignment = Alignment.Center) {
                                SmallIconButton(
                                    icon = Icons.Filled.MoreVert,
                                    tint = inkMute,
                                    onClick = { moreMenuOpen = !moreMenuOpen },
                                )
                                DropdownMenu(
                                    expanded = moreMenuOpen,
                                    onDismissRequest = { moreMenuOpen = false },
                                ) {
                                    // Refresh only closes the menu and clears searchQuery. The
                                    // filter values are left as they are.
                                    DropdownMenuItem(
                                        text = { Text("Refresh", fontWeight = FontWeight.SemiBold) },
                                        leadingIcon = {
                                            Icon(
                                                ListIcons.refresh,
                                                contentDescription = null,
                                                tint = inkMute,
                                                modifier = Modifier.size(18.dp),
                                            )
                                        },
                                        onClick = {
                                            moreMenuOpen = false
                                            model.searchQuery = ""
                                        },
                                    )
                                }
                            }
                        }
                        // Filter panel
                        if (filterPanelOpen) {
                            Spacer(Modifier.height(12.dp))
                            // The panel does not open the date picker itself. It calls onPickDate,
                            // which sets showDatePicker so this screen shows the dialog.
                            TitipFilterPanel(
                                model = model,
                                stores = stores,
                                products = products,
                                onPickDate = { showDatePicker = true },
                            )
                        }
                        Spacer(Modifier.height(14.dp))
                    }
                }

                // Keys tie each row's state and the scroll position to the summary id when the
                // list reorders. LazyColumn throws if two items share a key, so ids must be unique
                // within list.
                items(
                    list,
                    key = { summary -> "summary:${summary.id}" },
                ) { summary ->
                    TitipRow(summary, onClick = { onOpenDetail(summary.id) })
                }

                // The trailing spacer adds empty space after the last row.
                item {
                    Spacer(Modifier.height(30.dp))
                }
            }
        }
        // New shipment
        FloatingActionButton(
            onClick = onAddNew,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(20.dp),
            containerColor = primary,
            contentColor = white,
        ) {
            // The content description gives screen readers a name for this icon-only button.
            Icon(Icons.Filled.Add, contentDescription = "Buat Pengiriman Baru")
        }
    }

    // The dialog state is created inside the if, so it starts fresh each time the dialog opens. It
    // is seeded with the current date filter, or with the current time when no date is set.
    // Confirming copies selectedDateMillis, which is null if nothing is selected, and a null value
    // clears the date filter. Batal and dismissing leave the filter unchanged.
    if (showDatePicker) {
        val datePickerState = rememberDatePickerState(
            initialSelectedDateMillis = model.filterTanggalMillis
                ?: System.currentTimeMillis(),
        )
        DatePickerDialog(
            onDismissRequest = { showDatePicker = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        model.filterTanggalMillis = datePickerState.selectedDateMillis
                        showDatePicker = false
                    },
                ) { Text("Pilih") }
            },
            dismissButton = {
                TextButton(onClick = { showDatePicker = false }) { Text("Batal") }
            },
        ) {
            DatePicker(state = datePickerState)
        }
    }
}

/**
 * Lays out four filters in two rows of two. Each dropdown's options start with a "Semua …" entry
 * paired with null, so choosing it clears that filter. Selections go through setter objects that
 * wrap the model. The reset link appears only while the model reports at least one active filter.
 */
@Composable
internal fun TitipFilterPanel(
    model: TitipListViewModel,
    stores: List<StoreEntity>,
    products: List<ProductEntity>,
    onPickDate: () -> Unit,
) {
    Column(
        Modifier
            .fillMaxWidth()
            .background(paperDim, RoundedCornerShape(12.dp))
            .padding(12.dp)
    ) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            FilterField("Tanggal", Modifier.weight(1f)) {
                // Shows the chosen date through Formatters.date, or "Semua Tanggal" when
                // filterTanggalMillis is null.
                FilterBox(
                    label = model.filterTanggalMillis?.let { Formatters.date(it) }
                        ?: "Semua Tanggal",
                    onClick = onPickDate,
                )
            }
            FilterField("Toko", Modifier.weight(1f)) {
                // The label is found by looking the id up in the current stores list. If no store
                // matches, the label falls back to "Semua Toko" even though filterStoreId is still
                // set. For example, filterStoreId = 7 with an empty stores list still shows "Semua
                // Toko".
                val current = model.filterStoreId?.let { id ->
                    stores.firstOrNull { it.id == id }?.name
                } ?: "Semua Toko"
                FilterDropdown(
                    label = current,
                    options = listOf<Pair<String, Long?>>("Semua Toko" to null) +
                        stores.map { it.name to it.id },
                    onSelect = StoreFilterSetter(model),
                )
            }
        }
        Spacer(Modifier.height(8.dp))
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            FilterField("Status", Modifier.weight(1f)) {
                // The options follow ConsignmentStatus.entries in declaration order. With the five
                // statuses handled in statusBadgeFor plus the null entry, that gives six options.
                val current = model.filterStatus?.let { statusBadgeFor(it).first } ?: "Semua Status"
                FilterDropdown(
                    label = current,
                    options = listOf<Pair<String, ConsignmentStatus?>>("Semua Status" to null) +
                        ConsignmentStatus.entries.map { statusBadgeFor(it).first to it },
                    onSelect = StatusFilterSetter(model),
                )
            }
            FilterField("Produk", Modifier.weight(1f)) {
                // Products are filtered by name: the name is both the label and the selected
                // value. Two products with the same name produce two options that set the same
                // filter.
                FilterDropdown(
                    label = model.filterProduk ?: "Semua Produk",
                    options = listOf<Pair<String, String?>>("Semua Produk" to null) +
                        products.map { it.name to it.name },
                    onSelect = ProdukFilterSetter(model),
                )
            }
        }
        if (model.activeFilterCount > 0) {
            Text(
                "Reset semua filter",
                fontSize = 11.5.sp,
                color = primary,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier
                    .padding(top = 10.dp)
                    .clickable { model.resetFilters() },
            )
        }
    }
}

@Composable
internal fun TitipRow(summary: ConsignmentSummary, onClick: () -> Unit) {
    // The detail line joins the date, item count and shipped quantity, for example "<date> · 3
    // produk · 120 pcs". The badge takes its label and tone from statusBadgeFor.
    val (label, tone) = statusBadgeFor(summary.status)
    ListRow(
        title = summary.storeName,
        subtitle = summary.no,
        detail = "${Formatters.date(summary.tanggal)} · ${summary.itemCount} produk · ${summary.totalQtyKirim} pcs",
        onClick = onClick,
        modifier = Modifier.padding(bottom = 9.dp),
    ) { StatusBadge(label, tone) }
}
