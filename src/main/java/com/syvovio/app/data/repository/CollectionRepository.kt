/*
 * Builds and reverses collect records for a store and turns them into summaries and per-item
 * details for display. The collect flow runs in order: getStoreLines loads the store's recorded
 * stock, computeTotal prices the counted result, and finalizeCollection stores the record and
 * items, sets stock to the counted amounts, clears the store's piutang and writes an activity log
 * entry. cancelCollection later reverses the stock from the saved items and marks the record
 * canceled. Store and product names are looked up by id, with a placeholder text when the row is
 * missing.
 */
package com.syvovio.app.data.repository

import com.syvovio.app.data.local.dao.ActivityLogDao
import com.syvovio.app.data.local.dao.CollectionDao
import com.syvovio.app.data.local.dao.ProductDao
import com.syvovio.app.data.local.dao.StoreDao
import com.syvovio.app.data.local.dao.StoreStockDao
import com.syvovio.app.data.local.entity.ActivityLogEntity
import com.syvovio.app.data.local.entity.ActivityType
import com.syvovio.app.data.local.entity.CollectionEntity
import com.syvovio.app.data.local.entity.CollectionItemEntity
import com.syvovio.app.data.local.entity.PaymentMethod
import com.syvovio.app.data.model.CollectStoreLine
import com.syvovio.app.data.model.CollectionItemDetail
import com.syvovio.app.data.model.CollectionSummary
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlin.random.Random

/** Riwayat & pembuatan catatan Collect. */
class CollectionRepository(
    private val collectionDao: CollectionDao,
    private val storeStockDao: StoreStockDao,
    private val storeDao: StoreDao,
    private val productDao: ProductDao,
    private val activityLogDao: ActivityLogDao
) {

    /** Semua collection + nama toko. */
    fun observeSummaries(): Flow<List<CollectionSummary>> =
        combine(collectionDao.observeAll(), storeDao.observeAll()) { collections, stores ->
            val nameById = stores.associate { it.id to it.name }
            // Each time either source flow emits, every collection is remapped, and its item count
            // comes from a separate getItems query per collection.
            collections.map { c ->
                CollectionSummary(
                    id = c.id,
                    storeId = c.storeId,
                    storeName = nameById[c.storeId] ?: "Toko",
                    tanggal = c.tanggal,
                    totalAmount = c.totalAmount,
                    method = c.method,
                    uniqueCode = c.uniqueCode,
                    itemCount = collectionDao.getItems(c.id).size,
                    isCanceled = c.isCanceled
                )
            }
        }

    /**
     * One-shot version of the observeSummaries mapping; returns null when the collection id does
     * not exist, and falls back to "Toko" when the store row is missing.
     */
    suspend fun getSummary(collectionId: Long): CollectionSummary? {
        val c = collectionDao.getById(collectionId) ?: return null
        val storeName = storeDao.getById(c.storeId)?.name ?: "Toko"
        return CollectionSummary(
            id = c.id,
            storeId = c.storeId,
            storeName = storeName,
            tanggal = c.tanggal,
            totalAmount = c.totalAmount,
            method = c.method,
            uniqueCode = c.uniqueCode,
            itemCount = collectionDao.getItems(c.id).size,
            isCanceled = c.isCanceled
        )
    }

    /**
     * Takes a single snapshot of all products from the first emission of observeAll, so later
     * product changes are not reflected in the returned list.
     */
    suspend fun getItemDetails(collectionId: Long): List<CollectionItemDetail> {
        val items = collectionDao.getItems(collectionId)
        val productById = productDao.observeAll().first().associateBy { it.id }
        // Item rows whose product no longer exists are still returned, with placeholder name and
        // icon instead of being dropped.
        return items.map { item ->
            val product = productById[item.productId]
            CollectionItemDetail(
                productName = product?.name ?: "Produk",
                icon = product?.icon ?: "📦",
                tercatat = item.tercatat,
                aktual = item.aktual,
                qtyTarik = item.qtyTarik,
                terjual = item.terjual,
                subtotal = item.subtotal
            )
        }
    }

    /** Komposisi stok toko (dari stok tercatat) untuk alur Collect. */
    suspend fun getStoreLines(storeId: Long): List<CollectStoreLine> {
        // Only products with a positive recorded quantity become collect lines, so zero or
        // negative stock never appears in the flow.
        val stock = storeStockDao.observeByStore(storeId).first()
            .filter { it.tercatat > 0 }
        val productById = productDao.observeAll().first().associateBy { it.id }
        // Lines whose product row is missing are dropped rather than given a placeholder, unlike
        // getItemDetails.
        return stock.mapNotNull { s ->
            val p = productById[s.productId] ?: return@mapNotNull null
            CollectStoreLine(
                productId = s.productId,
                productName = p.name,
                icon = p.icon,
                tercatat = s.tercatat,
                harga = p.price
            )
        }
    }

    /** Kode unik 3 digit acak. */
    fun newUniqueCode(): Int = Random.nextInt(100, 999)

    /**
     * Hitung total dari opname + qty tarik.
     * total = Σ terjual × harga, terjual = tercatat - qtyTarik - aktual (minimal 0).
     */
    fun computeTotal(
        lines: List<CollectStoreLine>,
        actualByProductId: Map<Long, Int>,
        tarikByProductId: Map<Long, Int> = emptyMap()
    ): Long {
        // Sold = recorded − withdrawn − counted, floored at zero. For example, tercatat 10,
        // qtyTarik 2, aktual 5 gives 3 sold; at harga 2000 that adds 6000.
        var total = 0L
        for (line in lines) {
            // A product with no counted entry is treated as unchanged, so with no withdrawal it
            // contributes nothing to the total.
            val aktual = actualByProductId[line.productId] ?: line.tercatat
            val tarik = tarikByProductId[line.productId] ?: 0
            // The floor keeps a count higher than expected from lowering the total.
            val terjual = (line.tercatat - tarik - aktual).coerceAtLeast(0)
            total += terjual * line.harga
        }
        return total
    }

    /**
     * Finalisasi Collect:
     * insert CollectionEntity + items, opname stok ke aktual, piutang jadi 0,
     * tandai lunas, catat [ActivityLogEntity].
     *
     * Return collectionId baru.
     */
    suspend fun finalizeCollection(
        storeId: Long,
        lines: List<CollectStoreLine>,
        actualByProductId: Map<Long, Int>,
        tarikByProductId: Map<Long, Int>,
        method: PaymentMethod,
        uniqueCode: Int,
        proofPhotoUri: String?
    ): Long {
        // The total uses the same maps as the items and stock steps below, so the stored amount
        // matches the stored item values.
        val total = computeTotal(lines, actualByProductId, tarikByProductId)

        // 1. Catat CollectionEntity.
        val collectionId = collectionDao.insert(
            CollectionEntity(
                storeId = storeId,
                totalAmount = total,
                uniqueCode = uniqueCode,
                method = method,
                proofPhotoUri = proofPhotoUri
            )
        )

        // 2. Catat item opname.
        collectionDao.insertItems(
            lines.map { line ->
                CollectionItemEntity(
                    collectionId = collectionId,
                    productId = line.productId,
                    tercatat = line.tercatat,
                    aktual = actualByProductId[line.productId] ?: line.tercatat,
                    qtyTarik = tarikByProductId[line.productId] ?: 0,
                    harga = line.harga
                )
            }
        )

        // 3. Opname store_stock.
        for (line in lines) {
            // These defaults must match those in computeTotal and in the item rows above;
            // otherwise the stock written here would disagree with the amount charged.
            val aktual = actualByProductId[line.productId] ?: line.tercatat
            val qtyTarik = tarikByProductId[line.productId] ?: 0
            storeStockDao.applyCollectOpname(storeId, line.productId, aktual, qtyTarik)
        }

        // 4. Tandai lunas: piutang kembali 0, last_update diperbarui.
        storeDao.setPiutang(storeId, 0L)
        // The last-update field stores this literal text, not a timestamp.
        storeDao.touchLastUpdate(storeId, "Hari ini")

        // 5. Audit log.
        val storeName = storeDao.getById(storeId)?.name ?: "Toko"
        // Finalize and cancel both log under PENCAIRAN_PIUTANG and are told apart only by title.
        activityLogDao.insert(
            ActivityLogEntity(
                type = ActivityType.PENCAIRAN_PIUTANG,
                title = "Dana diambil & stok diupdate",
                subtitle = "$storeName — Rp $total",
                storeId = storeId
            )
        )

        // The id comes from the insert in step 1, which had to run first so the items could
        // reference it.
        return collectionId
    }

    /** Batalkan collection dan kembalikan opname stoknya. */
    suspend fun cancelCollection(collectionId: Long): Boolean {
        // An unknown id returns false without touching stock.
        val collection = collectionDao.getById(collectionId) ?: return false
        // A collection that is already canceled returns false, so its stock is never reversed
        // twice.
        if (collection.isCanceled) return false
        val items = collectionDao.getItems(collectionId)
        for (item in items) {
            // Each saved item restores its recorded quantity and takes back its sold delta, so the
            // reversal uses the values stored at finalize time rather than current stock.
            storeStockDao.reverseCollectOpname(
                storeId = collection.storeId,
                productId = item.productId,
                restoreTercatat = item.tercatat,
                terjualDelta = item.terjual
            )
        }
        // The canceled flag is set only after all items are reversed.
        collectionDao.setCanceled(collectionId)
        val storeName = storeDao.getById(collection.storeId)?.name ?: "Toko"
        // The subtitle reuses the stored total, so the canceled amount matches what was logged at
        // finalize.
        activityLogDao.insert(
            ActivityLogEntity(
                type = ActivityType.PENCAIRAN_PIUTANG,
                title = "Collect dibatalkan",
                subtitle = "$storeName — Rp ${collection.totalAmount}",
                storeId = collection.storeId
            )
        )
        // True means the stock was reversed and the record was marked canceled.
        return true
    }
}
