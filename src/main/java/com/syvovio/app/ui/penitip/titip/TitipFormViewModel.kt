package com.syvovio.app.ui.penitip.titip

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.syvovio.app.data.local.entity.ConsignmentEntity
import com.syvovio.app.data.local.entity.ProductEntity
import com.syvovio.app.data.local.entity.StoreEntity
import com.syvovio.app.data.model.TitipDraftLine
import com.syvovio.app.data.model.TitipReceiptLine
import com.syvovio.app.data.model.TitipSimpleLine
import com.syvovio.app.data.repository.ConsignmentRepository
import com.syvovio.app.data.repository.ProductRepository
import com.syvovio.app.data.repository.StoreRepository

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Draft-based ViewModel untuk alur input Titip Barang (1 store, multi-produk).
 * Semua state bersifat in-memory.
 */
class TitipFormViewModel(
    private val storeRepository: StoreRepository,
    productRepository: ProductRepository,
    private val consignmentRepository: ConsignmentRepository
) : ViewModel() {

    /**
     * WhileSubscribed(5000) keeps the upstream running for 5 seconds after the last subscriber
     * leaves, which lets brief gaps reuse it.
     */
    val stores = storeRepository.observeActive()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList<StoreEntity>())

    val products = productRepository.observeActive()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList<ProductEntity>())

    // === Step 1: header ===
    var selectedStoreId: Long? by mutableStateOf(null)
    var storeQuery: String by mutableStateOf("")
    var tanggalMillis: Long by mutableStateOf(System.currentTimeMillis())

    /** URI string dari foto bukti titip (lampiran optional). */
    val photoUris: SnapshotStateList<String> = mutableStateListOf()

    /** Prefill nama toko untuk Tambah Toko Sheet. */
    var addTokoPrefillName: String by mutableStateOf("")
    var addTokoSheetOpen: Boolean by mutableStateOf(false)

    // === Step 2: lines ===
    val lines: SnapshotStateList<TitipDraftLine> =
        mutableStateListOf(TitipDraftLine(localId = 0L, productId = null, qtyTitip = null, qtyTarik = 0))
    /**
     * Starts at 1 because the initial line already uses localId 0. Edits and removals match lines
     * by localId, so each id must stay unique.
     */
    private var seq: Long = 1L

    var currentStep: Int by mutableStateOf(1)
    var saving: Boolean by mutableStateOf(false)
    var justFinalized: Boolean by mutableStateOf(false)
        private set
    var finalizedConsignmentId: Long? by mutableStateOf(null)
        private set

    // === Helpers ===
    fun addLine() { lines.add(TitipDraftLine(localId = seq++, productId = null, qtyTitip = null, qtyTarik = 0)) }
    fun removeLine(localId: Long) {
        // At least one line always remains, so removing the only line does nothing.
        if (lines.size > 1) lines.removeAll { it.localId == localId }
    }
    fun updateProduct(localId: Long, productId: Long) {
        val idx = lines.indexOfFirst { it.localId == localId }
        if (idx >= 0) lines[idx] = lines[idx].copy(productId = productId)
    }
    fun updateQtyTitip(localId: Long, qty: Int?) {
        val idx = lines.indexOfFirst { it.localId == localId }
        if (idx >= 0) lines[idx] = lines[idx].copy(qtyTitip = qty)
    }
    fun updateQtyTarik(localId: Long, qty: Int) {
        val idx = lines.indexOfFirst { it.localId == localId }
        if (idx >= 0) lines[idx] = lines[idx].copy(qtyTarik = qty)
    }

    /**
     * Returns 0 when no product is chosen or the store has no stock entry for it.
     */
    fun stokAwalFor(productId: Long?): Int = productId?.let { stockAwalMap[it] } ?: 0

    /** Stok akhir dihitung lokal: stok awal + qty titip - qty tarik (min 0). */
    fun stokAkhirFor(line: TitipDraftLine): Int {
        val awal = stokAwalFor(line.productId)
        // Negative results are clamped to 0. For example, awal 5, titip 3 and tarik 10 gives -2,
        // which is shown as 0.
        return (awal + (line.qtyTitip ?: 0) - line.qtyTarik).coerceAtLeast(0)
    }

    /** Stok awal per produk untuk toko terpilih. Di-load saat toko dipilih. */
    var stockAwalMap: Map<Long, Int> by mutableStateOf(emptyMap())
        internal set

    // === Store search (autocomplete) ===
    fun onStoreQueryChange(query: String) {
        storeQuery = query
        // Reset selection saat query berubah
        selectedStoreId = null
    }

    /** Pilih store dari hasil autocomplete. */
    fun selectStore(store: StoreEntity) {
        selectedStoreId = store.id
        storeQuery = store.name
        observeStock(store.id)
    }

    /** Buka Tambah Toko Sheet dengan nama prefill. */
    fun openAddTokoSheet(prefill: String) {
        addTokoPrefillName = prefill.trim()
        addTokoSheetOpen = true
    }

    private var stockJob: kotlinx.coroutines.Job? = null

    /** Observe stok awal toko terpilih; job sebelumnya dibatalkan. */
    private fun observeStock(storeId: Long) {
        // Cancelling the previous collector keeps a flow for an earlier store from overwriting
        // stockAwalMap after another store is selected.
        stockJob?.cancel()
        stockJob = viewModelScope.launch {
            consignmentRepository.observeStockAwal(storeId).collect { map ->
                stockAwalMap = map
            }
        }
    }

    /** Tambah foto bukti. */
    fun addPhoto(uri: String) { photoUris.add(uri) }

    /** Hapus foto berdasarkan URI. */
    fun removePhoto(uri: String) { photoUris.remove(uri) }

    /** Callback dari Tambah Toko Sheet — simpan toko baru via repository, auto-select. */
    fun addToko(name: String, alamat: String, email: String) {
        viewModelScope.launch {
            val newId = storeRepository.saveStore(
                id = null, name = name.trim(),
                alamat = alamat.trim(), email = email.trim(),
                accountEnabled = false, newPassword = null, isActive = false
            )
            // The id returned by saveStore becomes the selection, as if the user had picked the
            // store.
            selectedStoreId = newId
            storeQuery = name.trim()
            addTokoSheetOpen = false
            // Piggyback load stok awal — toko baru pasti 0 stok titipan
            observeStock(newId)
        }
    }

    /**
     * A line is valid once it has a product and either titip or tarik above 0. An empty titip
     * counts as 0.
     */
    val isValid: Boolean
        get() = selectedStoreId != null && lines.all {
            it.productId != null &&
                ((it.qtyTitip ?: 0) > 0 || it.qtyTarik > 0)
        }

    /** Finalize → simpan via ConsignmentRepository. */
    fun finalize(onDone: () -> Unit) {
        viewModelScope.launch {
            saving = true
            val simpleLines = lines.map {
                TitipSimpleLine(
                    productId = it.productId!!,
                    qtyTitip = it.qtyTitip ?: 0,
                    qtyTarik = it.qtyTarik
                )
            }
            val id = consignmentRepository.createConsignmentSimple(
                storeId = selectedStoreId!!,
                lines = simpleLines,
                tanggal = tanggalMillis,
                fotoBuktiUris = photoUris.toList()
            )
            // The id is set before moving to step 3 and calling onDone, so loadReceiptData can
            // find it from there.
            finalizedConsignmentId = id
            saving = false
            justFinalized = true
            currentStep = 3
            onDone()
        }
    }

    /** Ambil data struk setelah finalize. */
    suspend fun loadReceiptData(): Triple<ConsignmentEntity, String, List<TitipReceiptLine>>? = run {
        // Returns null before finalize has stored an id, or when the repository has no receipt
        // data for it.
        val cid = finalizedConsignmentId ?: return@run null
        consignmentRepository.getReceiptData(cid)?.let { (consignment, lines) ->
            // Cari nama toko dari store list yang di-cache — kalau belum ke-cache, default fallback
            val storeName = stores.value.find { it.id == consignment.storeId }?.name ?: "Toko"
            Triple(consignment, storeName, lines)
        }
    }
}
