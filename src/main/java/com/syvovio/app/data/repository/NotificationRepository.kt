package com.syvovio.app.data.repository

import com.syvovio.app.data.local.dao.NotificationDao
import com.syvovio.app.data.local.dao.StoreDao
import com.syvovio.app.data.local.dao.StoreStockDao
import com.syvovio.app.data.local.entity.NotificationEntity
import com.syvovio.app.data.local.entity.NotificationType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class NotificationRepository(
    private val notificationDao: NotificationDao,
    private val storeStockDao: StoreStockDao,
    private val storeDao: StoreDao,
) {
    fun observeAll(): Flow<List<NotificationEntity>> = notificationDao.observeAll()
    fun observeUnreadCount(): Flow<Int> = notificationDao.observeUnreadCount()

    suspend fun markRead(id: Long) {
        notificationDao.markRead(id)
    }

    suspend fun markAllRead() {
        notificationDao.markAllRead()
    }

    /**
     * Hitung ulang notifikasi otomatis berdasarkan kondisi data terkini.
     * Notifikasi lama untuk cek otomatis dihapus dulu supaya tidak menumpuk.
     */
    suspend fun refreshChecks() {
        // first() takes one snapshot of each flow, so a call runs once and does not react to later
        // changes.
        val allStocks = storeStockDao.observeAll().first()
        val stores = storeDao.observeAll().first()

        // 1) Cek stok menipis (<15 pcs)
        allStocks
            // Every store's old warning is cleared, so one whose stock was refilled loses it too.
            .onEach { notificationDao.clearForStoreAndType(it.storeId, NotificationType.STOK_MENIPIS) }
            .filter { it.tercatat in 1 until LOW_STOCK_THRESHOLD }
            .forEach { stock ->
                notificationDao.clearForStoreAndType(stock.storeId, NotificationType.STOK_MENIPIS)
                // Falls back to a generic name when the stock row's store is missing from the
                // snapshot.
                val storeName = stores.find { it.id == stock.storeId }?.name ?: "Toko"
                // The preceding clear removes this store's earlier low-stock notification, so
                // repeated refreshes don't stack duplicates.
                notificationDao.insert(
                    NotificationEntity(
                        type = NotificationType.STOK_MENIPIS,
                        title = "$storeName: stok tinggal ${stock.tercatat} pcs",
                        message = "Sisa stok di bawah $LOW_STOCK_THRESHOLD — pertimbangkan titip ulang",
                        relatedStoreId = stock.storeId,
                    ),
                )
            }

        // 2) Cek piutang yang belum diambil
        // (heuristik MVP: tiap toko yang punya piutang memicu jadwal ambil uang)
        stores
            // Cleared for every store, so one whose piutang was collected loses its reminder.
            .onEach { notificationDao.clearForStoreAndType(it.id, NotificationType.JADWAL_AMBIL_UANG) }
            .filter { it.piutang > 0L }
            .forEach { store ->
                // Only stores with piutang above zero get one; the old one was cleared above.
                notificationDao.insert(
                    NotificationEntity(
                        type = NotificationType.JADWAL_AMBIL_UANG,
                        title = "Jadwal ambil uang: ${store.name}",
                        message = "Piutang belum diambil — cek menu Collect",
                        relatedStoreId = store.id,
                    ),
                )
            }
    }

    private companion object {
        /**
         * Used as an exclusive upper bound. Stock of 1 to 14 pcs triggers a warning, but 0 does
         * not.
         */
        const val LOW_STOCK_THRESHOLD = 15
        const val STALE_DAYS_MS = 7 * 24 * 3600 * 1000L
    }
}
