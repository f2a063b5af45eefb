/*
 * Builds the consignor dashboard state by combining five local flows (stores, store stock,
 * products, collections and the unread notification count) into one DashboardUiState. An emission
 * from any source recomputes everything: the stock totals and sales value, one status row per
 * active store through buildRow, and three chart series. refreshNotificationChecks only launches
 * the repository refresh.
 */
package com.syvovio.app.ui.penitip.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvovio.app.data.local.entity.StoreEntity
import com.syvovio.app.data.local.entity.StoreStockEntity
import com.syvovio.app.di.AppContainer
import com.syvovio.app.util.Formatters
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class DashboardViewModel(private val container: AppContainer) : ViewModel() {
    /**
     * Dashboard dari data lokal: combine flow store/stok/produk/koleksi/notifikasi
     * lalu hitung ringkasan, status per toko, dan data grafik di client.
     */
    val uiState: StateFlow<DashboardUiState> = combine(
        container.storeRepository.observeAll(),
        container.database.storeStockDao().observeAll(),
        container.database.productDao().observeAll(),
        container.database.collectionDao().observeAll(),
        container.notificationRepository.observeUnreadCount(),
    ) { stores, stocks, products, collections, unread ->
        val priceById = products.associate { it.id to it.price }
        // Ids missing from these maps fall back to the "Produk" or "Toko" label in the charts.
        val productNameById = products.associate { it.id to it.name }
        val storeNameById = stores.associate { it.id to it.name }
        val consigned = stocks.sumOf { it.dititip }
        val sold = stocks.sumOf { it.terjual }
        val recorded = stocks.sumOf { it.tercatat }
        // Sales value is the sold quantity times the current product price, and a product with no
        // price counts as 0. For example, 3 sold at 5000 adds 15000.
        val sales = stocks.sumOf { it.terjual * (priceById[it.productId] ?: 0L) }
        // Only active stores get rows. The totals above and the charts below still include stock
        // from inactive stores.
        val rows = stores.filter { it.isActive }.map { store -> buildRow(store, stocks, priceById) }

        // Penjualan per toko — dikelompokkan di client dari data lokal
        val storeSales = stocks.groupBy { it.storeId }.map { (storeId, list) ->
            ChartBar(
                label = storeNameById[storeId] ?: "Toko",
                value = list.sumOf { it.terjual * (priceById[it.productId] ?: 0L) },
            )
        }.filter { it.value > 0 }.sortedByDescending { it.value }.take(5)

        // Total koleksi harian: 7 hari terakhir (hari ini + 6 hari sebelumnya)
        val dayFormat = SimpleDateFormat("dd/MM", Locale("id", "ID"))
        val cal = Calendar.getInstance()
        // Counting from 6 down to 0 puts the oldest day first, so today is the last bar.
        val dailyCollections = (6 downTo 0).map { daysAgo ->
            val day = (cal.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -daysAgo) }
            val value = collections.filter { Formatters.isSameDay(it.tanggal, day.timeInMillis) }.sumOf { it.totalAmount }
            ChartBar(dayFormat.format(Date(day.timeInMillis)), value)
        }

        // Produk paling laku — dikelompokkan lintas toko berdasarkan qty terjual
        val productMixBars = stocks.groupBy { it.productId }.map { (productId, list) ->
            ChartBar(
                label = productNameById[productId] ?: "Produk",
                value = list.sumOf { it.terjual }.toLong(),
            )
        }.filter { it.value > 0 }.sortedByDescending { it.value }.take(5)

        // Piutang sums all stores, active or not. Until the first emission, collectors see the
        // default DashboardUiState(), and the upstream stays active for 5 seconds after the last
        // collector leaves.
        DashboardUiState(
            totalDititip = consigned,
            totalTerjual = sold,
            totalSisa = recorded,
            omzet = sales,
            piutang = stores.sumOf { it.piutang },
            stores = rows,
            unreadNotif = unread,
            omzetPerToko = storeSales,
            omzetTren7Hari = dailyCollections,
            produkTerlaris = productMixBars,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), DashboardUiState())

    /**
     * The call is fire-and-forget in viewModelScope and is cancelled if the ViewModel is cleared.
     */
    fun refreshNotificationChecks() {
        viewModelScope.launch { container.notificationRepository.refreshChecks() }
    }

    private fun buildRow(
        store: StoreEntity,
        stocks: List<StoreStockEntity>,
        priceById: Map<Long, Long>,
    ): DashboardStoreRow {
        val storeStocks = stocks.filter { it.storeId == store.id }
        val tercatat = storeStocks.sumOf { it.tercatat }
        // Takes the number before "hari" in the label, so "6 hari lalu" gives 6. A label without
        // that pattern gives 0 and never counts as stale.
        val daysSince = Regex("""(\d+)\s*hari""").find(store.lastUpdateLabel)?.groupValues?.get(1)?.toIntOrNull() ?: 0
        // A product at 0 recorded units does not count as low; only 1 to 14 does.
        val hasLow = storeStocks.any { it.tercatat in 1..14 }
        // Low stock is checked first, so a store that is both low and 5 or more days stale shows
        // "Stok tipis".
        val (statusLabel, statusTone) = when {
            hasLow -> "Stok tipis" to "stamp"
            daysSince >= 5 -> "Belum update" to "amber"
            else -> "Aman" to "green"
        }
        return DashboardStoreRow(
            storeId = store.id,
            name = store.name,
            sisa = tercatat,
            piutang = store.piutang,
            lastUpdateLabel = store.lastUpdateLabel,
            statusLabel = statusLabel,
            statusTone = statusTone,
        )
    }
}
