/*
 * Records one daily sales report for a store and product and applies its effects in a fixed order:
 * it stores the raw report, passes the four counts to the store's stock, adds receivable for sold
 * units, stamps the store's last update and writes an activity log entry.
 */
package com.syvovio.app.data.repository

import com.syvovio.app.data.local.dao.ActivityLogDao
import com.syvovio.app.data.local.dao.ProductDao
import com.syvovio.app.data.local.dao.SalesUpdateDao
import com.syvovio.app.data.local.dao.StoreDao
import com.syvovio.app.data.local.dao.StoreStockDao
import com.syvovio.app.data.local.entity.ActivityLogEntity
import com.syvovio.app.data.local.entity.ActivityType
import com.syvovio.app.data.local.entity.SalesUpdateEntity

/** Update penjualan harian & piutang toko. */
class SalesUpdateRepository(
    private val salesUpdateDao: SalesUpdateDao,
    private val storeStockDao: StoreStockDao,
    private val storeDao: StoreDao,
    private val productDao: ProductDao,
    private val activityLogDao: ActivityLogDao
) {
    suspend fun submitDailyUpdate(
        storeId: Long,
        productId: Long,
        terjual: Int,
        retur: Int,
        kadaluarsa: Int,
        stokOpname: Int
    ) {
        salesUpdateDao.insert(
            SalesUpdateEntity(
                storeId = storeId,
                productId = productId,
                terjual = terjual,
                retur = retur,
                kadaluarsa = kadaluarsa,
                stokOpname = stokOpname
            )
        )
        storeStockDao.applySalesUpdate(storeId, productId, terjual, retur, kadaluarsa, stokOpname)
        // Receivable grows only when units were sold and the price is positive, so terjual 5 at
        // price 2000 adds 10000, while a missing product gives price 0 and adds nothing.
        if (terjual > 0) {
            val price = productDao.getById(productId)?.price ?: 0L
            if (price > 0) {
                // Int times Long gives a Long, so the amount is computed in Long.
                storeDao.addPiutang(storeId, terjual * price)
            }
        }
        // Stores a fixed label, not a timestamp.
        storeDao.touchLastUpdate(storeId, "Hari ini")
        // Falls back to "Toko" in the log subtitle when the store is not found.
        val storeName = storeDao.getById(storeId)?.name ?: "Toko"
        activityLogDao.insert(
            ActivityLogEntity(
                type = ActivityType.PENJUALAN_UPDATE,
                title = "Update penjualan dikirim",
                subtitle = "$terjual pcs terjual — $storeName",
                storeId = storeId
            )
        )
    }
}
