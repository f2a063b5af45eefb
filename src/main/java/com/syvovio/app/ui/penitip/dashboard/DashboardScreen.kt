/*
 * Shows the consignor dashboard. It reads totals, receivables, a charts card and a per-store list
 * from DashboardViewModel's uiState. Tapping a store opens a bottom sheet with that store's stock
 * for each product. The screen keeps only the tapped store's id in local state. It resolves that
 * id against the latest uiState on every recomposition, so the sheet always shows current figures.
 * The sheet builds its own list by joining two database flows on product id.
 */
package com.syvovio.app.ui.penitip.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.components.BadgeTone
import com.syvovio.app.ui.components.Eyebrow
import com.syvovio.app.ui.components.ListRow
import com.syvovio.app.ui.components.ScreenHeaderWithBell
import com.syvovio.app.ui.components.SectionLabel
import com.syvovio.app.ui.components.StatCard
import com.syvovio.app.ui.components.StatusBadge
import com.syvovio.app.ui.components.vmFactory
import com.syvovio.app.ui.theme.green
import com.syvovio.app.ui.theme.ink
import com.syvovio.app.ui.theme.inkSoft
import com.syvovio.app.ui.theme.paper
import com.syvovio.app.ui.theme.stamp
import com.syvovio.app.util.Formatters
import kotlinx.coroutines.flow.combine

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DashboardScreen(container: AppContainer, onOpenNotifications: () -> Unit) {
    // viewModel returns the same instance for this owner across recompositions, so the factory
    // lambda only runs when no DashboardViewModel exists yet.
    val vm: DashboardViewModel = viewModel(factory = vmFactory { DashboardViewModel(container) })
    val state by vm.uiState.collectAsStateWithLifecycle()
    // Null means no sheet is open. Storing the id instead of the row lets the sheet pick up fresh
    // row values when uiState changes.
    var detailStoreId by remember { mutableStateOf<Long?>(null) }

    // Cek ulang notifikasi setiap kali dashboard dibuka.
    LaunchedEffect(Unit) { vm.refreshNotificationChecks() }

    Column(
        Modifier.fillMaxSize().background(paper),
        verticalArrangement = Arrangement.Top,
    ) {
        ScreenHeaderWithBell("Ringkasan", "Dashboard", state.unreadNotif, onOpenNotifications)

        LazyColumn(
            Modifier.fillMaxSize().padding(horizontal = 20.dp),
        ) {
            item {
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    StatCard("Total Dititip", state.totalDititip.toString(), Modifier.weight(1f))
                    StatCard("Terjual", state.totalTerjual.toString(), Modifier.weight(1f), accent = green)
                }
                Spacer(Modifier.height(10.dp))
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    StatCard("Sisa Stok", state.totalSisa.toString(), Modifier.weight(1f))
                    StatCard("Omzet", Formatters.rupiah(state.omzet), Modifier.weight(1f))
                }
                Spacer(Modifier.height(10.dp))
                // Any tone other than "green" counts, including unknown ones. For example, tones
                // green, amber and stamp give "2 toko".
                val storesIssue = state.stores.count { it.statusTone != "green" }
                StatCard(
                    "Piutang Belum Dibayar",
                    Formatters.rupiah(state.piutang),
                    Modifier.fillMaxWidth(),
                    accent = stamp,
                    emphasized = true,
                ) {
                    StatusBadge("$storesIssue toko", BadgeTone.STAMP)
                }
                Spacer(Modifier.height(10.dp))

                DashboardChartsCard(state = state)

                Spacer(Modifier.height(4.dp))
                SectionLabel("Per Toko", "tap untuk detail")
            }
            // Keys must be unique per store. They let the lazy list keep each row's identity when
            // the order of state.stores changes.
            items(state.stores, key = { it.storeId }) { row ->
                ListRow(
                    title = row.name,
                    subtitle = "sisa ${row.sisa} · update ${row.lastUpdateLabel}",
                    onClick = { detailStoreId = row.storeId },
                    modifier = Modifier.padding(bottom = 9.dp),
                ) {
                    // Maps the string tone to a badge colour. Any value other than "stamp" or
                    // "amber" is drawn GREEN.
                    StatusBadge(
                        row.statusLabel,
                        when (row.statusTone) {
                            "stamp" -> BadgeTone.STAMP
                            "amber" -> BadgeTone.AMBER
                            else -> BadgeTone.GREEN
                        },
                    )
                }
            }
            item {}
        }
    }

    // If the selected store drops out of state.stores, the sheet disappears but detailStoreId
    // stays set. The sheet reopens if that store comes back.
    val detailStore = state.stores.firstOrNull { it.storeId == detailStoreId }
    if (detailStore != null) {
        // Dismissing clears the id, which is the only path here that resets it to null.
        ModalBottomSheet(onDismissRequest = { detailStoreId = null }) {
            StoreDetailSheetContent(container = container, row = detailStore)
        }
    }
}

/**
 * Renders one store's detail sheet. It takes the header figures from the dashboard row, and the
 * per-product list from the database, joined on product id.
 */
@Composable
private fun StoreDetailSheetContent(container: AppContainer, row: DashboardStoreRow) {
    val storeId = row.storeId

    // Keyed on storeId so the combined flow is built once per store. Without the key, each
    // recomposition would create a new flow and restart collection.
    val productStocksFlow = remember(storeId) {
        combine(
            container.database.storeStockDao().observeByStore(storeId),
            container.database.productDao().observeAll(),
        ) { stocks, products ->
            val byId = products.associateBy { it.id }
            // Stock rows whose product is missing from the product table are dropped. The rest are
            // sorted by tercatat, highest first; for example 20, 5, 0.
            stocks.mapNotNull { stock ->
                val product = byId[stock.productId] ?: return@mapNotNull null
                StoreProductStock(
                    name = product.name,
                    icon = product.icon,
                    dititip = stock.dititip,
                    terjual = stock.terjual,
                    tercatat = stock.tercatat,
                )
            }.sortedByDescending { it.tercatat }
        }
    }
    // Starts empty, and combine emits only after both sources have emitted. Until then the sheet
    // shows the "no products" text and a count of 0.
    val productStocks by productStocksFlow.collectAsState(initial = emptyList())

    // The height cap together with the list's weight(1f, fill = false) lets a short list size to
    // its content. A long list scrolls inside the 560dp limit.
    Column(
        Modifier.fillMaxWidth().padding(20.dp).heightIn(max = 560.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        Eyebrow("Detail Toko")
        Text(
            row.name,
            style = MaterialTheme.typography.titleLarge,
            color = ink,
            modifier = Modifier.padding(bottom = 14.dp),
        )
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            StatCard("Sisa Stok", row.sisa.toString(), Modifier.weight(1f))
            StatCard("Piutang Belum Dibayar", Formatters.rupiah(row.piutang), Modifier.weight(1f), accent = stamp)
        }
        Spacer(Modifier.height(6.dp))
        Text(
            "Update terakhir: ${row.lastUpdateLabel}",
            fontSize = 11.5.sp,
            color = inkSoft,
            modifier = Modifier.padding(bottom = 14.dp),
        )
        SectionLabel("Stok per Produk", "${productStocks.size} produk")
        if (productStocks.isEmpty()) {
            Text(
                "Belum ada produk tercatat di toko ini.",
                fontSize = 12.5.sp,
                color = inkSoft,
                modifier = Modifier.padding(vertical = 12.dp),
            )
        } else {
            LazyColumn(Modifier.weight(1f, fill = false)) {
                items(productStocks) { stock ->
                    ListRow(
                        title = "${stock.icon} ${stock.name}",
                        subtitle = "dititip ${stock.dititip} · terjual ${stock.terjual}",
                        modifier = Modifier.padding(bottom = 8.dp),
                    ) {
                        StatusBadge(
                            "${stock.tercatat} pcs",
                            if (stock.tercatat in 1..14) BadgeTone.STAMP else BadgeTone.GREEN,
                        )
                    }
                }
            }
        }
        Spacer(Modifier.height(8.dp))
    }
}
