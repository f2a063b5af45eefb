package com.syvovio.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.syvovio.app.data.local.entity.StoreStockEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface StoreStockDao {
    @Query("SELECT * FROM store_stock WHERE storeId = :storeId AND productId = :productId LIMIT 1")
    suspend fun find(storeId: Long, productId: Long): StoreStockEntity?

    @Query("SELECT * FROM store_stock WHERE storeId = :storeId")
    fun observeByStore(storeId: Long): Flow<List<StoreStockEntity>>

    @Query("SELECT * FROM store_stock")
    fun observeAll(): Flow<List<StoreStockEntity>>

    @Insert
    suspend fun insert(stock: StoreStockEntity): Long

    @Update
    suspend fun update(stock: StoreStockEntity)

    /**
     * Runs the lookup and the insert or update as one transaction, so two receipts for the same
     * pair cannot both see no row and both insert.
     */
    @Transaction
    suspend fun addReceivedQty(storeId: Long, productId: Long, qty: Int) {
        val current = find(storeId, productId)
        if (current == null) {
            insert(
                StoreStockEntity(
                    storeId = storeId,
                    productId = productId,
                    dititip = qty,
                    tercatat = qty,
                ),
            )
        } else {
            update(
                current.copy(
                    dititip = current.dititip + qty,
                    tercatat = current.tercatat + qty,
                ),
            )
        }
    }

    /**
     * Selisih antara stok tercatat dan stok aktual (setelah dikurangi tarik)
     * dihitung sebagai terjual; tercatat diganti dengan stok aktual.
     */
    @Transaction
    suspend fun applyCollectOpname(
        storeId: Long,
        productId: Long,
        aktual: Int,
        tarik: Int = 0,
    ) {
        val current = find(storeId, productId)
            ?: StoreStockEntity(storeId = storeId, productId = productId)
        // Anything missing beyond what was pulled back counts as sold. Example: tercatat 10, tarik
        // 2, aktual 5 gives terjual +3 and tercatat 5. The clamp stops a count above expected from
        // lowering terjual.
        val selisih = (current.tercatat - tarik - aktual).coerceAtLeast(0)
        // A pair with no row yet (id 0) is inserted, since update would match no row.
        current.copy(
            terjual = current.terjual + selisih,
            tercatat = aktual,
        ).let { if (it.id == 0L) insert(it) else update(it) }
    }

    /**
     * Membalik kolekte: terjual dikurangi terjualDelta (batas bawah nol) dan
     * tercatat dipulihkan ke restoreTercatat.
     */
    @Transaction
    suspend fun reverseCollectOpname(
        storeId: Long,
        productId: Long,
        restoreTercatat: Int,
        terjualDelta: Int,
    ) {
        // With no row for this store and product there is nothing to reverse, so the call does
        // nothing.
        val current = find(storeId, productId) ?: return
        update(
            current.copy(
                terjual = (current.terjual - terjualDelta).coerceAtLeast(0),
                tercatat = restoreTercatat,
            ),
        )
    }

    @Transaction
    suspend fun applySalesUpdate(
        storeId: Long,
        productId: Long,
        terjual: Int,
        retur: Int,
        kadaluarsa: Int,
        opname: Int,
    ) {
        val current = find(storeId, productId)
            ?: StoreStockEntity(storeId = storeId, productId = productId)
        // terjual, retur and kadaluarsa add to their totals, but tercatat is replaced by the
        // counted opname value. A pair with no row yet (id 0) is inserted.
        current.copy(
            terjual = current.terjual + terjual,
            retur = current.retur + retur,
            kadaluarsa = current.kadaluarsa + kadaluarsa,
            tercatat = opname,
        ).let { if (it.id == 0L) insert(it) else update(it) }
    }

    /**
     * Menerapkan pengurangan stok awal (tarik) dan penambahan (titip baru).
     * Dikembalikan: stok akhir.
     */
    @Transaction
    suspend fun applyTitipAdjustment(
        storeId: Long,
        productId: Long,
        qtyTitip: Int,
        qtyTarik: Int,
    ): Int {
        val current = find(storeId, productId)
        // Example: tercatat 4, titip 6, tarik 3 gives 7. Pulling back more than is held gives 0,
        // not a negative stock.
        val finalStock = (((current?.tercatat ?: 0) + qtyTitip) - qtyTarik)
            .coerceAtLeast(0)
        if (current == null) {
            insert(
                StoreStockEntity(
                    storeId = storeId,
                    productId = productId,
                    dititip = qtyTitip,
                    tercatat = finalStock,
                ),
            )
        } else {
            update(
                current.copy(
                    dititip = current.dititip + qtyTitip,
                    tercatat = finalStock,
                ),
            )
        }
        // Returns the same clamped value that was written to tercatat.
        return finalStock
    }

    /**
     * Membalik applyTitipAdjustment: tercatat dikurangi titip dan ditambah
     * tarik, dititip dikurangi titip; keduanya dengan batas bawah nol.
     */
    @Transaction
    suspend fun reverseTitipAdjustment(
        storeId: Long,
        productId: Long,
        qtyTitip: Int,
        qtyTarik: Int,
    ) {
        val current = find(storeId, productId) ?: return
        // The clamp keeps the recorded stock at zero or above after the reversal.
        val tercatat = (current.tercatat - qtyTitip + qtyTarik).coerceAtLeast(0)
        update(
            current.copy(
                dititip = (current.dititip - qtyTitip).coerceAtLeast(0),
                tercatat = tercatat,
            ),
        )
    }
}
