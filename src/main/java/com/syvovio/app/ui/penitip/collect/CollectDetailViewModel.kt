/*
 * Runs the collection screen for one store. On creation it loads the store, its product lines and
 * a fresh unique code, seeds each actual-stock input with the recorded count, and keeps payment
 * settings and the owner profile updated from repository streams. The UI edits the per-product
 * text maps, and currentTotal and finalize both turn them into integer maps the same way, so the
 * preview total and the saved collection match. After finalize stores the new collection id,
 * loadReceiptData can read that collection back.
 */
package com.syvovio.app.ui.penitip.collect

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvovio.app.data.local.entity.OwnerProfileEntity
import com.syvovio.app.data.local.entity.PaymentMethod
import com.syvovio.app.data.local.entity.PaymentSettingsEntity
import com.syvovio.app.data.local.entity.StoreEntity
import com.syvovio.app.data.model.CollectStoreLine
import com.syvovio.app.data.model.CollectionItemDetail
import com.syvovio.app.data.model.CollectionSummary
import com.syvovio.app.data.repository.CollectionRepository
import com.syvovio.app.data.repository.PaymentSettingsRepository
import com.syvovio.app.data.repository.ProfileRepository
import com.syvovio.app.data.repository.StoreRepository
import kotlinx.coroutines.launch

class CollectDetailViewModel(
    private val collectionRepository: CollectionRepository,
    private val storeRepository: StoreRepository,
    private val paymentSettingsRepository: PaymentSettingsRepository,
    private val profileRepository: ProfileRepository,
    private val storeId: Long,
) : ViewModel() {

    /** Toko yang sedang ditagih, dimuat ulang setelah finalisasi. */
    var store by mutableStateOf<StoreEntity?>(null); private set
    /**
     * Product lines for this store; both input maps are keyed by their productId.
     */
    var lines by mutableStateOf<List<CollectStoreLine>>(emptyList()); private set

    /** Stok Aktual per produk — default = tercatat. */
    val actualInputs = mutableStateMapOf<Long, String>()

    /** Tarik Tambahan per produk — default 0. */
    val tarikInputs = mutableStateMapOf<Long, String>()

    /** Metode bayar aktif. */
    var method by mutableStateOf(PaymentMethod.TRANSFER)

    /** Kode unik, diisi dari collectionRepository.newUniqueCode(). */
    var uniqueCode by mutableStateOf(0); private set

    /** Foto bukti (opsional). */
    var proofPhotoUri by mutableStateOf<String?>(null)

    /**
     * True only while finalize is waiting on the repository.
     */
    var saving by mutableStateOf(false)
    var justFinalized by mutableStateOf(false); private set

    /** Langkah aktif, dimulai dari 1. */
    var currentStep by mutableStateOf(1)

    /** Diisi setelah finalizeCollection() berhasil — dipakai loadReceiptData(). */
    var finalizedCollectionId by mutableStateOf<Long?>(null); private set

    /** Pengaturan pembayaran terbaru dari repository. */
    var paymentSettings by mutableStateOf<PaymentSettingsEntity?>(null)
        private set

    /** Profil pemilik terbaru dari repository. */
    var ownerProfile by mutableStateOf<OwnerProfileEntity?>(null)
        private set

    init {
        // These steps run in order, so actualInputs is seeded only once lines is loaded; until
        // then currentTotal works on an empty list.
        viewModelScope.launch {
            store = storeRepository.getById(storeId)
            lines = collectionRepository.getStoreLines(storeId)
            lines.forEach { actualInputs[it.productId] = it.tercatat.toString() }
            uniqueCode = collectionRepository.newUniqueCode()
        }
        viewModelScope.launch {
            // These collectors run for the life of viewModelScope and overwrite the field on every
            // emission.
            paymentSettingsRepository.observe().collect { paymentSettings = it }
        }
        viewModelScope.launch {
            profileRepository.observeProfile().collect { ownerProfile = it }
        }
    }

    /**
     * Blank or non-numeric text counts as 0, so "abc" gives 0 for that product; only products
     * present in lines get an entry.
     */
    private fun tarikMap(): Map<Long, Int> = lines.associate {
        it.productId to (tarikInputs[it.productId]?.toIntOrNull() ?: 0)
    }

    /** Total dari stok aktual dan tarik tambahan saat ini. */
    fun currentTotal(): Long {
        // Unparseable actual stock falls back to the recorded count: with tercatat 5 and input ""
        // the product counts as 5. finalize repeats this rule, so change both together.
        val actualMap = lines.associate {
            it.productId to (actualInputs[it.productId]?.toIntOrNull() ?: it.tercatat)
        }
        return collectionRepository.computeTotal(lines, actualMap, tarikMap())
    }

    fun finalize(onDone: () -> Unit) {
        viewModelScope.launch {
            // The input maps are read only after this point, so edits made while saving do not
            // reach this call.
            saving = true
            val actualMap = lines.associate {
                it.productId to (actualInputs[it.productId]?.toIntOrNull() ?: it.tercatat)
            }
            val id = collectionRepository.finalizeCollection(
                storeId = storeId,
                lines = lines,
                actualByProductId = actualMap,
                tarikByProductId = tarikMap(),
                method = method,
                uniqueCode = uniqueCode,
                proofPhotoUri = proofPhotoUri,
            )
            // Reload the store so the screen shows its state after finalization.
            store = storeRepository.getById(storeId)
            // Set before onDone so a receipt screen opened from the callback can find the
            // collection.
            finalizedCollectionId = id
            saving = false
            justFinalized = true
            onDone()
        }
    }

    /** Muat ringkasan dan rincian item koleksi yang sudah difinalisasi; null bila belum ada. */
    suspend fun loadReceiptData(): Pair<CollectionSummary, List<CollectionItemDetail>>? {
        // With no finalized collection, or no summary for it, the result is null rather than
        // partial data.
        val id = finalizedCollectionId ?: return null
        val summary = collectionRepository.getSummary(id) ?: return null
        val items = collectionRepository.getItemDetails(id)
        return summary to items
    }
}
