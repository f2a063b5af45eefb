/*
 * Builds a live per-store stock summary by joining stock rows with store names, recomputing the
 * whole list on every emission. Stores without stock rows get no entry.
 */
package com.syvovio.app.data.repository

import com.syvovio.app.data.local.dao.StoreDao
import com.syvovio.app.data.local.dao.StoreStockDao
import com.syvovio.app.data.model.StoreStockRow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Agregasi stok titipan per toko (hitungan gabungan semua produk).
 */
class StockRepository(
    private val storeStockDao: StoreStockDao,
    private val storeDao: StoreDao,
) {
    /**
     * Emits only after both DAO flows have emitted once, then again whenever either changes.
     */
    fun observeStockRows(): Flow<List<StoreStockRow>> =
        combine(storeStockDao.observeAll(), storeDao.observeAll()) { stock, stores ->
            val namaToko = stores.associate { it.id to it.name }
            // Sums each count per store, so rows with dititip 5 and 3 give 8. Sisa comes from
            // tercatat, and an unknown store is named "Toko".
            stock.groupBy { it.storeId }.map { (storeId, rows) ->
                StoreStockRow(
                    storeId = storeId,
                    storeName = namaToko[storeId] ?: "Toko",
                    dititip = rows.sumOf { it.dititip },
                    terjual = rows.sumOf { it.terjual },
                    sisa = rows.sumOf { it.tercatat },
                    retur = rows.sumOf { it.retur },
                    kadaluarsa = rows.sumOf { it.kadaluarsa },
                )
            }
        }
}
