/*
 * Merges activity logs, store stock rows, products and stores into one ReportUiState, rebuilt
 * whenever any of the four streams emits. Stock rows are summed per store into sales bars and per
 * product into a ranking by units sold. markPaid writes a zero piutang for a single store.
 */
package com.syvovio.app.ui.penitip.mitra.report

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvovio.app.di.AppContainer
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ReportViewModel(private val container: AppContainer) : ViewModel() {

    /**
     * Compose state kept apart from uiState, so switching tabs never recomputes the report.
     */
    var tab by mutableStateOf(ReportTab.RIWAYAT)

    /**
     * The upstream stays collected for 5 seconds after the last subscriber leaves; collectors
     * first see an empty ReportUiState.
     */
    val uiState: StateFlow<ReportUiState> = combine(
        container.activityLogDao.observeAll(),
        container.database.storeStockDao().observeAll(),
        container.database.productDao().observeAll(),
        container.storeRepository.observeAll(),
    ) { logs, stock, products, stores ->
        val storeName = stores.associate { it.id to it.name }

        // Only stores that have stock rows get a bar; rows terjual 2 and 5 for one store give
        // terjual 7.
        val bars = stock.groupBy { it.storeId }.map { (storeId, rows) ->
            StoreSalesBar(
                storeName = storeName[storeId] ?: "Toko",
                terjual = rows.sumOf { it.terjual },
                dititip = rows.sumOf { it.dititip },
            )
        }

        // Sorting is stable, so equal totals keep their grouping order.
        val perProduct = stock.groupBy { it.productId }.map { (productId, rows) ->
            val product = products.firstOrNull { it.id == productId }
            ProductRank(
                name = product?.name ?: "Produk",
                icon = product?.icon ?: "📦",
                terjual = rows.sumOf { it.terjual },
            )
        }.sortedByDescending { it.terjual }

        // Both ranks are null when there is no stock, and the same product when there is only one.
        ReportUiState(
            riwayat = logs,
            salesBars = bars,
            topProduct = perProduct.firstOrNull(),
            bottomProduct = perProduct.lastOrNull(),
            piutangStores = stores,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), ReportUiState())

    fun markPaid(storeId: Long) {
        // Runs in viewModelScope, so the write is cancelled if the ViewModel is cleared.
        viewModelScope.launch {
            container.storeRepository.setPiutang(storeId, 0L)
        }
    }
}
