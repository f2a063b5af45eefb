/*
 * Shows the report screen: it gets a ReportViewModel from the container, collects its uiState
 * while the lifecycle is active, and draws a header with three tabs. The selected tab is read from
 * vm.tab and set on each tab click. The tab decides what the LazyColumn emits: activity log rows,
 * one sales summary item, or store rows with their outstanding balance. Marking a balance paid
 * only calls vm.markPaid with the store id. A row changes only when uiState emits an updated
 * store.
 */
package com.syvovio.app.ui.penitip.mitra.report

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.syvovio.app.data.local.entity.ActivityLogEntity
import com.syvovio.app.data.local.entity.StoreEntity
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.components.Eyebrow
import com.syvovio.app.ui.components.ListRow
import com.syvovio.app.ui.components.ScreenTitle
import com.syvovio.app.ui.components.SecondaryButton
import com.syvovio.app.ui.components.SectionLabel
import com.syvovio.app.ui.components.SegmentedTabs
import com.syvovio.app.ui.components.vmFactory
import com.syvovio.app.ui.theme.green
import com.syvovio.app.ui.theme.ink
import com.syvovio.app.ui.theme.inkSoft
import com.syvovio.app.ui.theme.monoNumbers
import com.syvovio.app.ui.theme.paper
import com.syvovio.app.ui.theme.paperDim
import com.syvovio.app.ui.theme.stamp
import com.syvovio.app.util.Formatters

@Composable
fun ReportScreen(container: AppContainer, onBack: () -> Unit) {
    // The factory lambda runs only when no ReportViewModel exists yet for this owner, so the same
    // instance survives recomposition and configuration changes.
    val vm: ReportViewModel = viewModel(factory = vmFactory { ReportViewModel(container) })
    // Collection pauses while the lifecycle is below STARTED, so state can lag until the screen is
    // visible again.
    val state by vm.uiState.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxSize().background(paper)) {
        LazyColumn(Modifier.fillMaxSize().padding(horizontal = 20.dp)) {
            item {
                Spacer(Modifier.height(16.dp))
                Eyebrow("Master Data & Laporan")
                ScreenTitle("Report")
                SecondaryButton("← Kembali ke Mitra", onClick = onBack)
                Spacer(Modifier.height(14.dp))
                // The index comes from enum order, so the labels must list ReportTab.entries in
                // the same order and count. For example, tapping label index 1 sets vm.tab to
                // ReportTab.entries[1].
                SegmentedTabs(listOf("Riwayat", "Laporan", "Piutang"), ReportTab.entries.indexOf(vm.tab), { vm.tab = ReportTab.entries[it] })
                Spacer(Modifier.height(12.dp))
            }
            // This when is exhaustive over ReportTab, so adding a constant needs a branch here and
            // a label in the tab list above.
            when (vm.tab) {
                // Ids are used as LazyColumn keys, so they must be unique within the list, because
                // duplicate keys make the lazy list throw.
                ReportTab.RIWAYAT -> items(state.riwayat, key = { it.id }) { RiwayatRow(it) }
                ReportTab.LAPORAN -> item { LaporanContent(state) }
                // Inside onMarkPaid, it still refers to the store item, since the callback takes
                // no parameter.
                ReportTab.PIUTANG -> items(state.piutangStores, key = { it.id }) { PiutangRow(it, onMarkPaid = { vm.markPaid(it.id) }) }
            }
            item { Spacer(Modifier.height(24.dp)) }
        }
    }
}

@Composable
private fun RiwayatRow(entity: ActivityLogEntity) {
    Row(Modifier.fillMaxWidth().padding(bottom = 16.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        Box(Modifier.size(9.dp).background(ink, CircleShape))
        Spacer(Modifier.width(12.dp))
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(entity.title, color = ink, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            Text(entity.subtitle, color = inkSoft, fontSize = 11.5.sp, modifier = Modifier.padding(top = 2.dp))
            Text(Formatters.dateTime(entity.timestamp), color = inkSoft, fontSize = 10.sp, modifier = Modifier.padding(top = 3.dp))
        }
    }
}

@Composable
private fun LaporanContent(state: ReportUiState) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        SectionLabel("Penjualan per Toko")
        state.salesBars.forEach { bar ->
            val fraction = if (bar.dititip > 0) (bar.terjual.toFloat() / bar.dititip).coerceIn(0f, 1f) else 0f
            Column(Modifier.padding(bottom = 12.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                    Text(bar.storeName, color = ink, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                    Text("${bar.terjual}/${bar.dititip}", color = inkSoft, fontSize = 11.sp, fontFamily = monoNumbers)
                }
                Spacer(Modifier.height(5.dp))
                Box(Modifier.fillMaxWidth().height(8.dp).background(paperDim, RoundedCornerShape(6.dp))) {
                    // The inner bar fills that fraction of the grey track's width, so 0 draws no
                    // visible bar.
                    Box(Modifier.fillMaxWidth(fraction).height(8.dp).background(ink, RoundedCornerShape(6.dp)))
                }
            }
        }
        Spacer(Modifier.height(8.dp))
        SectionLabel("Produk Terlaris")
        // When there is no top product, only the section label is shown.
        state.topProduct?.let { p ->
            ListRow("${p.icon} ${p.name}", "terjual ${p.terjual} pcs", modifier = Modifier.padding(bottom = 9.dp)) {
                Text("↑", color = green, fontSize = 12.sp)
            }
        }
        SectionLabel("Produk Tidak Laku")
        state.bottomProduct?.let { p ->
            ListRow("${p.icon} ${p.name}", "terjual ${p.terjual} pcs", modifier = Modifier.padding(bottom = 9.dp)) {
                Text("↓", color = stamp, fontSize = 12.sp)
            }
        }
    }
}

@Composable
private fun PiutangRow(entity: StoreEntity, onMarkPaid: () -> Unit) {
    // The pickup schedule text is fixed and is the same for every store.
    ListRow(entity.name, subtitle = "jadwal ambil: tiap tgl 1", modifier = Modifier.padding(bottom = 9.dp)) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.End) {
            // A positive balance shows as rupiah in the stamp colour. Zero or a negative balance
            // shows "Lunas" in green.
            Text(
                text = if (entity.piutang > 0) Formatters.rupiah(entity.piutang) else "Lunas",
                color = if (entity.piutang > 0) stamp else green,
                fontSize = 12.5.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = monoNumbers
            )
            // The paid link appears only while a balance is outstanding, so it cannot be tapped on
            // a store that is already settled.
            if (entity.piutang > 0) {
                Spacer(Modifier.height(4.dp))
                Text("Tandai Lunas", color = ink, fontSize = 10.sp, modifier = Modifier.clickable { onMarkPaid() })
            }
        }
    }
}
