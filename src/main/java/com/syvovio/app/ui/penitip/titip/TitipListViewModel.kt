/*
 * Holds the consignment list screen's state. Each repository flow becomes a StateFlow that starts
 * from an empty list or 0 and stays collected until five seconds after its last subscriber leaves.
 * Search text, filter choices and sort order live in Compose state, so changing them recomposes
 * any reader. filtered() and filterSummary() do not read the StateFlows. Callers pass in the
 * current summaries and stores.
 */
package com.syvovio.app.ui.penitip.titip

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvovio.app.data.local.entity.ConsignmentStatus
import com.syvovio.app.data.local.entity.ProductEntity
import com.syvovio.app.data.local.entity.StoreEntity
import com.syvovio.app.data.model.ConsignmentSummary
import com.syvovio.app.data.repository.ConsignmentRepository
import com.syvovio.app.data.repository.NotificationRepository
import com.syvovio.app.data.repository.ProductRepository
import com.syvovio.app.data.repository.StoreRepository
import com.syvovio.app.util.Formatters
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class TitipListViewModel(
        consignmentRepository: ConsignmentRepository,
        notificationRepository: NotificationRepository,
        storeRepository: StoreRepository,
        productRepository: ProductRepository,
    ) : ViewModel() {
        /** Daftar ringkasan transaksi titipan. */
        val summaries: StateFlow<List<ConsignmentSummary>> =
            consignmentRepository
                .observeSummaries()
                .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

        val unread: StateFlow<Int> =
            notificationRepository
                .observeUnreadCount()
                .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

        val stores: StateFlow<List<StoreEntity>> =
            storeRepository.observeAll().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
        val products: StateFlow<List<ProductEntity>> =
            productRepository.observeAll().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

        // ── State pencarian & filter ──
        var searchQuery by mutableStateOf("")
        var filterOpen by mutableStateOf(false)
        /**
         * Epoch millis of the chosen day, or null for no date filter. Matching goes by calendar
         * day through Formatters.isSameDay, not by exact time.
         */
        var filterTanggalMillis by mutableStateOf<Long?>(null)
        var filterStoreId by mutableStateOf<Long?>(null)
        var filterStatus by mutableStateOf<ConsignmentStatus?>(null)

        /** Nama produk yang dipilih pada filter, atau null = semua produk. */
        var filterProduk by mutableStateOf<String?>(null)
        var sortAscending by mutableStateOf(false) // false = terbaru di atas

        /**
         * Counts how many of the four filters are non-null. Search text and sort order are not
         * counted, so a status plus a store gives 2.
         */
        val activeFilterCount: Int
            get() = listOf(filterTanggalMillis, filterStoreId, filterStatus, filterProduk).count { it != null }

        /**
         * Clears only the four filters. The search text, sort order and filterOpen keep their
         * values.
         */
        fun resetFilters() {
            filterTanggalMillis = null
            filterStoreId = null
            filterStatus = null
            filterProduk = null
        }

        /**
         * Builds the caption from the filters that are set, in the order status, store, product,
         * date, joined by " · ". A store id missing from stores adds nothing. If no part is left,
         * the caption is "Semua Transaksi".
         */
        fun filterSummary(stores: List<StoreEntity>): String {
            val parts =
                listOfNotNull(
                    filterStatus?.let {
                        // Takes the first value of the status badge pair and capitalises its first
                        // character.
                        statusBadgeFor(it).first.replaceFirstChar { c -> c.uppercase() }
                    },
                    filterStoreId?.let { sid -> stores.firstOrNull { it.id == sid }?.name },
                    filterProduk,
                    filterTanggalMillis?.let { Formatters.date(it) },
                )
            return if (parts.isEmpty()) "Semua Transaksi" else parts.joinToString(" · ")
        }

        /**
         * A summary is kept only if it passes the search and every filter that is set. For
         * example, the query " AB " becomes "ab" and matches any number or store name containing
         * "ab" in any case. The result is then sorted by tanggal, newest first unless
         * sortAscending is true.
         */
        fun filtered(all: List<ConsignmentSummary>): List<ConsignmentSummary> {
            val q = searchQuery.trim().lowercase()
            return all
                .filter { s ->
                    if (q.isNotEmpty() && !s.no.lowercase().contains(q) && !s.storeName.lowercase().contains(q)) {
                        return@filter false
                    }
                    if (filterStoreId != null && s.storeId != filterStoreId) return@filter false
                    if (filterStatus != null && s.status != filterStatus) return@filter false
                    // The product must equal one of the summary's productNames exactly.
                    if (filterProduk != null && filterProduk !in s.productNames) return@filter false
                    // The !! is needed because Kotlin cannot smart-cast a delegated property after
                    // the null check.
                    if (filterTanggalMillis != null && !Formatters.isSameDay(s.tanggal, filterTanggalMillis!!)) {
                        return@filter false
                    }
                    true
                }.let { if (sortAscending) it.sortedBy { s -> s.tanggal } else it.sortedByDescending { s -> s.tanggal } }
        }
    }
