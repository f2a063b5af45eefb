/*
 * Manages consignments together with the store, product, store-stock and activity-log DAOs, and
 * offers two flows. The titip-tarik flow saves a consignment already marked DITERIMA and changes
 * store stock right away for each line, and cancelConsignment reverses those changes. The QR flow
 * saves a DIKIRIM consignment, lets the store find it with findByQrCode and report quantities, and
 * changes stock only when confirm accepts it. The observe methods combine DAO flows, so they emit
 * again when consignments, stores or products change. Each write method ends by adding an
 * ActivityLogEntity that describes the action.
 */
package com.syvovio.app.data.repository

import com.syvovio.app.data.local.dao.ActivityLogDao
import com.syvovio.app.data.local.dao.ConsignmentDao
import com.syvovio.app.data.local.dao.NotificationDao
import com.syvovio.app.data.local.dao.ProductDao
import com.syvovio.app.data.local.dao.StoreDao
import com.syvovio.app.data.local.dao.StoreStockDao
import com.syvovio.app.data.local.entity.ActivityLogEntity
import com.syvovio.app.data.local.entity.ActivityType
import com.syvovio.app.data.local.entity.ConsignmentEntity
import com.syvovio.app.data.local.entity.ConsignmentItemEntity
import com.syvovio.app.data.local.entity.ConsignmentStatus
import com.syvovio.app.data.model.ConsignmentItemDetail
import com.syvovio.app.data.model.ConsignmentSummary
import com.syvovio.app.data.model.TitipReceiptLine
import com.syvovio.app.data.model.TitipSimpleLine
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

class ConsignmentRepository(
    private val consignmentDao: ConsignmentDao,
    private val storeDao: StoreDao,
    private val productDao: ProductDao,
    private val storeStockDao: StoreStockDao,
    private val activityLogDao: ActivityLogDao,
    private val notificationDao: NotificationDao,
) {
    /**
     * formatDate uses this shared formatter. With the Indonesian locale the full month name comes
     * out in Indonesian, and the "d" pattern leaves the day unpadded.
     */
    private val dateFmt = SimpleDateFormat("d MMMM yyyy", Locale("id", "ID"))

    /**
     * combine emits again whenever any of the three source flows emits. Items are read with
     * getItems once per consignment on each emission, so a change to items alone shows up only on
     * the next emission from one of the three flows. A missing store falls back to "Toko".
     */
    fun observeSummaries(): Flow<List<ConsignmentSummary>> =
        combine(
            consignmentDao.observeAll(),
            storeDao.observeAll(),
            productDao.observeAll(),
        ) { consignments, stores, products ->
            val storeMap = stores.associateBy { it.id }
            // The product map is built once per emission, so each item lookup does not need its
            // own query.
            val productMap = products.associateBy { it.id }
            // productNames uses mapNotNull and drops items whose product no longer exists, so its
            // size can be smaller than itemCount.
            consignments.map { c ->
                val items = consignmentDao.getItems(c.id)
                ConsignmentSummary(
                    id = c.id,
                    no = c.no,
                    storeId = c.storeId,
                    storeName = storeMap[c.storeId]?.name ?: "Toko",
                    tanggal = c.tanggal,
                    status = c.status,
                    qrCode = c.qrCode,
                    itemCount = items.size,
                    totalQtyKirim = items.sumOf { it.qtyKirim },
                    productNames = items.mapNotNull { productMap[it.productId]?.name },
                )
            }
        }

    /**
     * The consignment half of the pair is null when no row has this id. The item list is still
     * mapped, and a missing product falls back to "Produk" and the box icon.
     */
    fun observeDetail(id: Long): Flow<Pair<ConsignmentEntity?, List<ConsignmentItemDetail>>> =
        combine(
            consignmentDao.observeById(id),
            consignmentDao.observeItems(id),
            productDao.observeAll(),
        ) { consignment, items, products ->
            val productMap = products.associateBy { it.id }
            consignment to items.map { item ->
                val p = productMap[item.productId]
                ConsignmentItemDetail(
                    itemId = item.id,
                    productId = item.productId,
                    productName = p?.name ?: "Produk",
                    icon = p?.icon ?: "📦",
                    qtyKirim = item.qtyKirim,
                    qtyAktual = item.qtyAktual,
                    qtyTarik = item.qtyTarik,
                )
            }
        }

    /** productId → stok tercatat. */
    fun observeStockAwal(storeId: Long): Flow<Map<Long, Int>> =
        storeStockDao.observeByStore(storeId).map { stocks -> stocks.associate { it.productId to it.tercatat } }

    // --- Flow titip-tarik ---------------------

    /**
     * Simpan aksi titip-tarik baru:
     * 1. buat ConsignmentEntity (TTP-...) + QR + status DITERIMA
     * 2. simpan qty titip (di qtyKirim) + qty tarik per produk
     * 3. untuk tiap item, stok toko disesuaikan lewat StoreStockDao.applyTitipAdjustment; hasilnya disimpan di qtyAktual
     * 4. catat ActivityLog berisi ringkasan total titip/tarik
     */
    suspend fun createConsignmentSimple(
        storeId: Long,
        lines: List<TitipSimpleLine>,
        tanggal: Long,
        fotoBuktiUris: List<String>,
    ): Long {
        // The suffix is the total number of consignments plus 101, padded to four digits, so 5
        // existing rows give 0106. The count is not reset per year, so the suffix keeps growing
        // when the year changes.
        val no = "TTP-%d-%04d".format(Calendar.getInstance().get(Calendar.YEAR), consignmentDao.count() + 101)
        // The QR code is "KTP-" followed by the first 8 characters of a random UUID in upper case.
        val qr = "KTP-${UUID.randomUUID().toString().take(8).uppercase()}"
        // The header is inserted first so that its generated id can be set on every item.
        val consignmentId = consignmentDao.insert(
            ConsignmentEntity(
                no = no,
                storeId = storeId,
                tanggal = tanggal,
                status = ConsignmentStatus.DITERIMA,
                qrCode = qr,
                fotoBuktiUris = fotoBuktiUris,
            )
        )
        consignmentDao.insertItems(
            lines.map { line ->
                val newStock = storeStockDao.applyTitipAdjustment(storeId, line.productId, line.qtyTitip, line.qtyTarik)
                ConsignmentItemEntity(
                    consignmentId = consignmentId,
                    productId = line.productId,
                    qtyKirim = line.qtyTitip,
                    qtyTarik = line.qtyTarik,
                    qtyAktual = newStock,
                )
            }
        )
        // The store's last-update label is set to the fixed text "Hari ini" and is not a formatted
        // date.
        storeDao.touchLastUpdate(storeId, "Hari ini")
        val storeName = storeDao.getById(storeId)?.name ?: "Toko"
        // Both totals add up all lines, so a line with only tarik still adds to totalTarik.
        val totalTitip = lines.sumOf { it.qtyTitip }
        val totalTarik = lines.sumOf { it.qtyTarik }
        // The log uses type TITIP_DIKIRIM and puts the titip and tarik totals together in one
        // subtitle.
        activityLogDao.insert(
            ActivityLogEntity(
                type = ActivityType.TITIP_DIKIRIM,
                title = "Titip barang",
                subtitle = "$totalTitip pcs titip, $totalTarik pcs tarik -> $storeName",
                storeId = storeId,
            )
        )
        return consignmentId
    }

    suspend fun getReceiptLines(consignmentId: Long): List<TitipReceiptLine> =
        consignmentDao.getItems(consignmentId).map { item ->
            val product = productDao.getById(item.productId)
            // A missing product falls back to "Produk" and the box icon, in the same way as
            // observeDetail.
            TitipReceiptLine(
                productName = product?.name ?: "Produk",
                icon = product?.icon ?: "📦",
                stokAwal = (item.qtyAktual ?: 0) - item.qtyKirim + item.qtyTarik,
                qtyTitip = item.qtyKirim,
                qtyTarik = item.qtyTarik,
                stokAkhir = item.qtyAktual ?: 0,
            )
        }

    /**
     * Returns null when the consignment does not exist. Otherwise the receipt lines are read in a
     * separate step.
     */
    suspend fun getReceiptData(consignmentId: Long): Pair<ConsignmentEntity, List<TitipReceiptLine>>? {
        val c = consignmentDao.getById(consignmentId) ?: return null
        return c to getReceiptLines(consignmentId)
    }

    /**
     * Batalkan konsinyasi titip: balikkan stok-toko tiap item lewat StoreStockDao.reverseTitipAdjustment + set status DIBATALKAN + catat ActivityLog.
     * Idempoten: panggilan ke-2 tidak melakukan apa-apa (return false).
     */
    suspend fun cancelConsignment(consignmentId: Long): Boolean {
        // A missing consignment also returns false, so false cannot tell "not found" apart from
        // "already cancelled".
        val c = consignmentDao.getById(consignmentId) ?: return false
        // This status check is what makes a second call do nothing and keeps the stock from being
        // reversed twice.
        if (c.status == ConsignmentStatus.DIBATALKAN) return false
        // The reversal uses the stored qtyKirim and qtyTarik, not qtyAktual, and runs for each
        // item before the status changes.
        consignmentDao.getItems(consignmentId).forEach { item ->
            storeStockDao.reverseTitipAdjustment(c.storeId, item.productId, item.qtyKirim, item.qtyTarik)
        }
        // The status is set only after all reversals, so the log and the DIBATALKAN status come
        // after the stock changes.
        consignmentDao.updateStatus(consignmentId, ConsignmentStatus.DIBATALKAN)
        val storeName = storeDao.getById(c.storeId)?.name ?: "Toko"
        activityLogDao.insert(
            ActivityLogEntity(
                type = ActivityType.TITIP_DIKIRIM,
                title = "Titip dibatalkan",
                subtitle = "${c.no} — $storeName",
                storeId = c.storeId,
            )
        )
        return true
    }

    // --- Alur konfirmasi/QR ---------------

    /**
     * Buat konsinyasi baru dengan status DIKIRIM.
     * lines: (productId, qty kirim)
     */
    suspend fun createConsignment(
        storeId: Long,
        lines: List<Pair<Long, Int>>,
        tanggal: Long,
        fotoBuktiUris: List<String>,
    ): Long {
        // The number and QR code are built the same way as in createConsignmentSimple, and the two
        // flows share one sequence.
        val no = "TTP-%d-%04d".format(Calendar.getInstance().get(Calendar.YEAR), consignmentDao.count() + 101)
        val qr = "KTP-${UUID.randomUUID().toString().take(8).uppercase()}"
        val consignmentId = consignmentDao.insert(
            ConsignmentEntity(
                no = no,
                storeId = storeId,
                tanggal = tanggal,
                status = ConsignmentStatus.DIKIRIM,
                qrCode = qr,
                fotoBuktiUris = fotoBuktiUris,
            )
        )
        // Only qtyKirim is set, so qtyAktual and qtyTarik keep the entity defaults. Store stock is
        // not changed until confirm.
        consignmentDao.insertItems(
            lines.map { (productId, qty) ->
                ConsignmentItemEntity(consignmentId = consignmentId, productId = productId, qtyKirim = qty)
            }
        )
        val storeName = storeDao.getById(storeId)?.name ?: "Toko"
        // totalQty adds up the second element of each pair, which is the quantity sent.
        val totalQty = lines.sumOf { it.second }
        activityLogDao.insert(
            ActivityLogEntity(
                type = ActivityType.TITIP_DIKIRIM,
                title = "Titip barang dikirim",
                subtitle = "$totalQty pcs -> $storeName",
                storeId = storeId,
            )
        )
        return consignmentId
    }

    /**
     * Returns null when no consignment has this QR code. Products are looked up one by one for
     * each item.
     */
    suspend fun findByQrCode(code: String): Pair<ConsignmentEntity, List<ConsignmentItemDetail>>? {
        val c = consignmentDao.getByQrCode(code) ?: return null
        val items = consignmentDao.getItems(c.id).map { item ->
            val product = productDao.getById(item.productId)
            ConsignmentItemDetail(
                itemId = item.id,
                productId = item.productId,
                productName = product?.name ?: "Produk",
                icon = product?.icon ?: "📦",
                qtyKirim = item.qtyKirim,
                qtyAktual = item.qtyAktual,
            )
        }
        return c to items
    }

    /** Toko melaporkan qty aktual per item; status menjadi MENUNGGU_KONFIRMASI. */
    suspend fun reportActualQty(consignmentId: Long, actualByItemId: Map<Long, Int>) {
        // The map is keyed by item id. Items not in the map keep their previous qtyAktual, and map
        // keys for other items are ignored.
        val items = consignmentDao.getItems(consignmentId).map { item ->
            item.copy(qtyAktual = actualByItemId[item.id] ?: item.qtyAktual)
        }
        consignmentDao.updateItems(items)
        // The status moves to MENUNGGU_KONFIRMASI even when the map is empty.
        consignmentDao.updateStatus(consignmentId, ConsignmentStatus.MENUNGGU_KONFIRMASI)
        // The consignment is read after the update. If it is missing, the log entry gets "Toko"
        // and a null storeId.
        val c = consignmentDao.getById(consignmentId)
        val storeName = c?.let { storeDao.getById(it.storeId)?.name } ?: "Toko"
        activityLogDao.insert(
            ActivityLogEntity(
                type = ActivityType.QR_DITERIMA,
                title = "Toko lapor qty diterima",
                subtitle = storeName,
                storeId = c?.storeId,
            )
        )
    }

    /** Perbarui qty aktual per item tanpa mengubah status. */
    suspend fun updateActualQty(consignmentId: Long, actualByItemId: Map<Long, Int>) {
        // Uses the same merge as reportActualQty but leaves the status unchanged and writes no log
        // entry.
        val items = consignmentDao.getItems(consignmentId).map { item ->
            item.copy(qtyAktual = actualByItemId[item.id] ?: item.qtyAktual)
        }
        consignmentDao.updateItems(items)
    }

    /** Admin mengonfirmasi laporan toko. Kalau accepted, stok toko bertambah sesuai qty diterima. */
    suspend fun confirm(consignmentId: Long, accepted: Boolean) {
        // A missing consignment returns without writing anything.
        val c = consignmentDao.getById(consignmentId) ?: return
        // accepted sets DITERIMA, and rejected sets BERMASALAH. The status is written before any
        // stock change.
        consignmentDao.updateStatus(
            consignmentId,
            if (accepted) ConsignmentStatus.DITERIMA else ConsignmentStatus.BERMASALAH,
        )
        if (accepted) {
            consignmentDao.getItems(consignmentId).forEach { item ->
                val received = item.qtyAktual ?: item.qtyKirim
                storeStockDao.addReceivedQty(c.storeId, item.productId, received)
            }
        }
        val storeName = storeDao.getById(c.storeId)?.name ?: "Toko"
        // The store's last-update label is touched for both accepted and rejected results.
        storeDao.touchLastUpdate(c.storeId, "Hari ini")
        activityLogDao.insert(
            ActivityLogEntity(
                type = ActivityType.QR_DITERIMA,
                title = if (accepted) "Titipan dikonfirmasi diterima" else "Titipan ditandai bermasalah",
                subtitle = "${c.no} -> $storeName",
                storeId = c.storeId,
            )
        )
    }

    /**
     * Converts epoch milliseconds with the shared dateFmt.
     */
    fun formatDate(millis: Long): String = dateFmt.format(Date(millis))
}
