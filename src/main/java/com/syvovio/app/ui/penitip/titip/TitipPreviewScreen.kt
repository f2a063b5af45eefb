/*
 * Shows a read-only confirmation of a consignment before it is sent: store, date, each product
 * line with its quantity, and the attached photo count. The screen gets its view model from the
 * container's store, product and consignment repositories, then collects the store and product
 * lists to resolve names for the ids it was given. Submitting passes the raw inputs to the view
 * model, whose Long callback result is forwarded to onConfirmed.
 */
package com.syvovio.app.ui.penitip.titip

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.components.BadgeTone
import com.syvovio.app.ui.components.Eyebrow
import com.syvovio.app.ui.components.ListRow
import com.syvovio.app.ui.components.PrimaryButton
import com.syvovio.app.ui.components.ScreenTitle
import com.syvovio.app.ui.components.SectionLabel
import com.syvovio.app.ui.components.SecondaryButton
import com.syvovio.app.ui.components.StatusBadge
import com.syvovio.app.ui.components.vmFactory
import com.syvovio.app.ui.theme.paper
import com.syvovio.app.util.Formatters

/**
 * Titip Preview — konfirmasi sebelum kirim.
 */
@Composable
fun TitipPreviewScreen(
    container: AppContainer,
    storeId: Long?,
    lines: List<Pair<Long, Int>>,
    tanggalMillis: Long,
    photoUris: List<String>,
    onEdit: () -> Unit,
    onConfirmed: (Long) -> Unit,
) {
    // The factory lambda runs only when no model exists yet for this owner, so recompositions
    // reuse the same instance.
    val model: TitipPreviewViewModel = viewModel(
        factory = vmFactory {
            TitipPreviewViewModel(container.storeRepository, container.productRepository, container.consignmentRepository)
        },
    )
    // Both lists are collected only while the lifecycle is at least STARTED. Until they load, the
    // lookups below use their fallback labels.
    val stores by model.stores.collectAsStateWithLifecycle()
    val products by model.products.collectAsStateWithLifecycle()
    // If storeId is null or not in the list, store is null and the header shows "Toko".
    val store = stores.firstOrNull { it.id == storeId }
    // Indexing by id makes each line's lookup a map get. On duplicate ids the last product wins.
    val productById = products.associateBy { it.id }

    Column(Modifier.fillMaxSize().background(paper), verticalArrangement = Arrangement.Top) {
        LazyColumn(Modifier.fillMaxSize().padding(horizontal = 20.dp)) {
            item {
                Spacer(Modifier.height(16.dp))
                Eyebrow("Proses 01 · Konfirmasi")
                ScreenTitle("Preview Titipan")
                ListRow(
                    title = store?.name ?: "Toko",
                    subtitle = "Titip ${Formatters.date(tanggalMillis)} · ${lines.size} produk",
                    modifier = Modifier.padding(bottom = 14.dp),
                    trailing = { },
                )
                // This counts lines, not units: lines [(5,3),(7,2)] read "total 2 item" although 5
                // pcs are sent.
                SectionLabel("Daftar Produk", "total ${lines.size} item")
            }
            // Each Pair is (productId, qty). An unknown id shows the package icon, "Produk" and no
            // SKU subtitle.
            items(lines) { (productId, qty) ->
                val p = productById[productId]
                ListRow(
                    title = "${p?.icon ?: "📦"} ${p?.name ?: "Produk"}",
                    subtitle = p?.sku,
                    modifier = Modifier.padding(bottom = 9.dp),
                    trailing = { StatusBadge("$qty pcs", BadgeTone.GREEN) },
                )
            }
            item {
                SectionLabel("Bukti Foto")
                // The green "siap" badge appears only when at least one photo URI is present.
                ListRow(
                    title = if (photoUris.isNotEmpty()) "${photoUris.size} foto terlampir" else "Belum ada foto",
                    subtitle = "barang & toko",
                    modifier = Modifier.padding(bottom = 14.dp),
                    trailing = { if (photoUris.isNotEmpty()) StatusBadge("✓ siap", BadgeTone.GREEN) },
                )
            }
            item {
                // The storeId!! assertion depends on the enabled condition, which disables the
                // button whenever storeId is null, and also while a submit is running.
                PrimaryButton(
                    text = if (model.submitting) "Menyimpan..." else "Buat QR & Kirim Titipan",
                    onClick = { model.submit(storeId!!, lines, tanggalMillis, photoUris) { onConfirmed(it) } },
                    modifier = Modifier.padding(top = 8.dp),
                    enabled = storeId != null && !model.submitting,
                )
                Spacer(Modifier.height(8.dp))
                // onEdit returns to editing without submitting anything.
                SecondaryButton(text = "Kembali Edit", onClick = onEdit)
                Spacer(Modifier.height(24.dp))
            }
        }
    }
}
