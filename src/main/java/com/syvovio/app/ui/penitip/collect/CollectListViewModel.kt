/*
 * Turns three repository streams into StateFlows and keeps search, filter and sort choices in
 * Compose state. The screen passes the latest summaries and stores into filtered and
 * filterSummary, which rebuild their results on every call instead of caching them. Because they
 * read the Compose state, a screen that calls them during composition recomposes when a filter
 * changes.
 */
package com.syvovio.app.ui.penitip.collect

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvovio.app.data.local.entity.PaymentMethod
import com.syvovio.app.data.local.entity.StoreEntity
import com.syvovio.app.data.model.CollectionSummary
import com.syvovio.app.data.repository.CollectionRepository
import com.syvovio.app.data.repository.NotificationRepository
import com.syvovio.app.data.repository.StoreRepository
import com.syvovio.app.util.Formatters
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class CollectListViewModel(
    private val storeRepository: StoreRepository,
    notificationRepository: NotificationRepository,
    collectionRepository: CollectionRepository,
) : ViewModel() {

    /**
     * WhileSubscribed(5000) keeps the upstream running for 5 seconds after the last collector
     * leaves, so a brief gap does not restart the query; emptyList shows until the first emission.
     */
    val stores: StateFlow<List<StoreEntity>> = storeRepository.observeAll()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val unread: StateFlow<Int> = notificationRepository.observeUnreadCount().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    val summaries: StateFlow<List<CollectionSummary>> = collectionRepository.observeSummaries()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Filter state
    var searchQuery: String by mutableStateOf("")
    var filterOpen: Boolean by mutableStateOf(false)
    /**
     * A null value means no date filter; otherwise any summary on the same day matches, whatever
     * its time of day.
     */
    var filterTanggalMillis: Long? by mutableStateOf(null)
    var filterStoreId: Long? by mutableStateOf(null)
    var filterMethod: PaymentMethod? by mutableStateOf(null)
    /**
     * The default of false lists the newest first.
     */
    var sortAscending: Boolean by mutableStateOf(false)

    // Setters the screen calls; the JVM names keep them apart from the properties' own setters.
    @JvmName("changeSearchQuery") fun setSearchQuery(query: String) { searchQuery = query }
    /**
     * This needs no JvmName because the property's own setter compiles to setFilterTanggalMillis,
     * a different name.
     */
    fun setFilterTanggal(millis: Long?) { filterTanggalMillis = millis }
    @JvmName("changeFilterTanggalMillis") fun setFilterTanggalMillis(millis: Long?) { filterTanggalMillis = millis }
    fun setFilterStore(id: Long?) { filterStoreId = id }
    @JvmName("changeFilterMethod") fun setFilterMethod(method: PaymentMethod?) { filterMethod = method }

    /**
     * Only the three filters count, not the search text or sort order; for example, a store and a
     * method together give 2.
     */
    val activeFilterCount: Int get() = listOfNotNull(filterTanggalMillis, filterStoreId, filterMethod).size

    /**
     * The search query and sort order stay as they are.
     */
    fun resetFilters() {
        filterTanggalMillis = null
        filterStoreId = null
        filterMethod = null
    }

    /**
     * Builds the label from the current filters, e.g. store "A" with TRANSFER gives "A · Transfer
     * Bank". A store id that is missing from the list drops out, and every method other than
     * TRANSFER reads "QRIS Statis".
     */
    fun filterSummary(stores: List<StoreEntity>): String {
        val parts = listOfNotNull(
            filterStoreId?.let { id -> stores.find { it.id == id }?.name },
            filterMethod?.let { if (it == PaymentMethod.TRANSFER) "Transfer Bank" else "QRIS Statis" },
            filterTanggalMillis?.let { Formatters.date(it) },
        )
        return if (parts.isEmpty()) "Semua Transaksi" else parts.joinToString(" · ")
    }

    /** Applies the search query and filters client-side, then sorts by date. */
    fun filtered(all: List<CollectionSummary>): List<CollectionSummary> {
        // Trimming and lowercasing make " Abc " match a store named "xABCx"; a blank query matches
        // every summary.
        val query = searchQuery.trim().lowercase()
        val byQuery = all.filter { c ->
            (query.isEmpty() || c.storeName.lowercase().contains(query)) &&
                (filterStoreId == null || c.storeId == filterStoreId) &&
                (filterMethod == null || c.method == filterMethod) &&
                (filterTanggalMillis == null || Formatters.isSameDay(c.tanggal, filterTanggalMillis!!))
        }
        return if (sortAscending) byQuery.sortedBy { it.tanggal } else byQuery.sortedByDescending { it.tanggal }
    }

    suspend fun findStoreByQr(code: String): StoreEntity? = storeRepository.getByQrCode(code)
}
