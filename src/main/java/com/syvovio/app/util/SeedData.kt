/*
 * Fills an empty database with a fixed sample data set through the DAOs exposed by AppContainer.
 * Only the store table is checked first, and seeding stops if it has rows. Stores and products are
 * inserted first, and the id returned by each insert is kept in a local value. Those ids then link
 * the stock rows and the consignments, so parents must be inserted before anything that references
 * them. Each consignment is inserted before its items for the same reason.
 */
package com.syvovio.app.util

import com.syvovio.app.data.local.entity.ConsignmentEntity
import com.syvovio.app.data.local.entity.ConsignmentItemEntity
import com.syvovio.app.data.local.entity.ConsignmentStatus
import com.syvovio.app.data.local.entity.ProductEntity
import com.syvovio.app.data.local.entity.StoreEntity
import com.syvovio.app.data.local.entity.StoreStockEntity
import com.syvovio.app.di.AppContainer
import kotlinx.coroutines.flow.first

/**
 * Inserts sample stores, products, stock, and consignment records.
 * Skips seeding if the store table already has rows.
 */
object SeedData {

    /**
     * Suspends because both Flow.first and the DAO calls suspend, so callers must run it from a
     * coroutine.
     */
    suspend fun seedIfEmpty(container: AppContainer) {
        val storeDao = container.database.storeDao()
        // first() takes only the current emission of the store list, so the check does not keep
        // observing. Only stores decide whether seeding runs: if the store table is empty while
        // other tables already hold rows, the inserts below still run.
        if (storeDao.observeAll().first().isNotEmpty()) return

        // The id returned here is stored in melatiId and reused for this store's stock rows and
        // consignment, so every store must be inserted before those rows.
        val melatiId = storeDao.insert(
            StoreEntity(
                name = "Toko Melati",
                alamat = "Jl. Melati No. 12, Bandung",
                email = "store1@seed.example",
                hasAccount = true,
                piutang = 875_000L,
                lastUpdateLabel = "2 hari lalu",
                qrCode = "TK-MELATI01",
            )
        )

        // piutang values across the four stores add up to 875,000 + 500,000 + 1,600,000 + 300,000
        // = 3,275,000.
        val anggrekId = storeDao.insert(
            StoreEntity(
                name = "Toko Anggrek",
                alamat = "Jl. Anggrek Raya No. 5, Bandung",
                email = "store2@seed.example",
                hasAccount = true,
                piutang = 500_000L,
                lastUpdateLabel = "7 hari lalu",
                qrCode = "TK-ANGGREK01",
            )
        )

        // Toko Kenanga is the only seeded store with hasAccount = false, and it has the largest
        // piutang.
        val kenangaId = storeDao.insert(
            StoreEntity(
                name = "Toko Kenanga",
                alamat = "Jl. Kenanga No. 8, Cimahi",
                email = "",
                hasAccount = false,
                piutang = 1_600_000L,
                lastUpdateLabel = "Hari ini",
                qrCode = "TK-KENANGA01",
            )
        )

        val cempakaId = storeDao.insert(
            StoreEntity(
                name = "Toko Cempaka",
                alamat = "Jl. Cempaka No. 21, Bandung",
                email = "store4@seed.example",
                hasAccount = true,
                piutang = 300_000L,
                lastUpdateLabel = "1 hari lalu",
                qrCode = "TK-CEMPAKA01",
            )
        )

        // Products are inserted after stores, and their returned ids link the stock rows and
        // consignment items below.
        val productDao = container.database.productDao()
        // Prices are whole numbers, for example 38_000 for this product.
        val kopiId = productDao.insert(
            ProductEntity(name = "Kopi Robusta 250g", sku = "KRB-250", price = 38_000, icon = "\u2615")
        )
        val sambalId = productDao.insert(
            ProductEntity(name = "Sambal Bawang 150ml", sku = "SBB-150", price = 22_000, icon = "\uD83C\uDF36\uFE0F")
        )
        val keripikId = productDao.insert(
            ProductEntity(name = "Keripik Singkong 100g", sku = "KRS-100", price = 15_000, icon = "\uD83E\uDD54")
        )
        val tehId = productDao.insert(
            ProductEntity(name = "Teh Herbal Serai 20s", sku = "THS-020", price = 19_000, icon = "\uD83C\uDF75")
        )

        // Current physical stock at each store
        val stockDao = container.database.storeStockDao()
        // Every seeded row starts with tercatat equal to dititip.
        stockDao.insert(StoreStockEntity(storeId = melatiId, productId = kopiId, tercatat = 40, dititip = 40))
        // Across all stores, kopiId has 40 + 8 = 48 tercatat and tehId has 5 + 28 = 33, while
        // sambalId and keripikId each appear at one store only.
        stockDao.insert(StoreStockEntity(storeId = melatiId, productId = sambalId, tercatat = 22, dititip = 22))
        // This row's 30 for keripikId matches the qtyKirim and qtyAktual of the Toko Anggrek
        // consignment below.
        stockDao.insert(StoreStockEntity(storeId = anggrekId, productId = keripikId, tercatat = 30, dititip = 30))
        // Toko Kenanga holds kopiId and tehId, each at a lower count than at the other store that
        // stocks it.
        stockDao.insert(StoreStockEntity(storeId = kenangaId, productId = kopiId, tercatat = 8, dititip = 8))
        stockDao.insert(StoreStockEntity(storeId = kenangaId, productId = tehId, tercatat = 5, dititip = 5))
        // Toko Cempaka stocks 28 of tehId, while its received consignment below lists 12 of that
        // product.
        stockDao.insert(StoreStockEntity(storeId = cempakaId, productId = tehId, tercatat = 28, dititip = 28))

        // Sample consignment: stocking shipped to Toko Melati
        val cDao = container.database.consignmentDao()
        // tanggal is taken from the clock at seeding time, so every seeded consignment gets
        // roughly the same activation time on each fresh install.
        val c0104Id = cDao.insert(
            ConsignmentEntity(
                no = "TTP-2026-0104",
                storeId = melatiId,
                tanggal = System.currentTimeMillis(),
                status = ConsignmentStatus.DIKIRIM,
                qrCode = "KTP-0417-A104"
            )
        )
        // Items need the consignment's generated id, so they are inserted only after their parent
        // row. This shipped consignment sets no qtyAktual on its items.
        cDao.insertItems(
            listOf(
                ConsignmentItemEntity(consignmentId = c0104Id, productId = kopiId, qtyKirim = 20),
                ConsignmentItemEntity(consignmentId = c0104Id, productId = sambalId, qtyKirim = 15),
            )
        )

        // A consignment from Toko Anggrek awaiting confirmation
        val c0098Id = cDao.insert(
            ConsignmentEntity(
                no = "TTP-2026-0098",
                storeId = anggrekId,
                tanggal = System.currentTimeMillis(),
                status = ConsignmentStatus.MENUNGGU_KONFIRMASI,
                qrCode = "KTP-0417-A098"
            )
        )
        // The single item records qtyAktual equal to qtyKirim, 30 of 30.
        cDao.insertItems(
            listOf(
                ConsignmentItemEntity(consignmentId = c0098Id, productId = keripikId, qtyKirim = 30, qtyAktual = 30),
            )
        )
        // A consignment from Toko Kenanga awaiting confirmation
        val c0091Id = cDao.insert(
            ConsignmentEntity(
                no = "TTP-2026-0091",
                storeId = kenangaId,
                tanggal = System.currentTimeMillis(),
                status = ConsignmentStatus.MENUNGGU_KONFIRMASI,
                qrCode = "KTP-0417-A091"
            )
        )
        // Kopi is the only seeded item where qtyAktual differs from qtyKirim: 28 against 30, a gap
        // of 2. The other two items match, at 20 of 20 and 14 of 14.
        cDao.insertItems(
            listOf(
                ConsignmentItemEntity(consignmentId = c0091Id, productId = kopiId, qtyKirim = 30, qtyAktual = 28),
                ConsignmentItemEntity(consignmentId = c0091Id, productId = sambalId, qtyKirim = 20, qtyAktual = 20),
                ConsignmentItemEntity(consignmentId = c0091Id, productId = tehId, qtyKirim = 14, qtyAktual = 14),
            )
        )

        // A received consignment at Toko Cempaka
        val c0085Id = cDao.insert(
            ConsignmentEntity(
                no = "TTP-2026-0085",
                storeId = cempakaId,
                tanggal = System.currentTimeMillis(),
                status = ConsignmentStatus.DITERIMA,
                qrCode = "KTP-0417-A085"
            )
        )
        // This received consignment also records qtyAktual equal to qtyKirim, 12 of
        // 12.
        cDao.insertItems(
            listOf(
                ConsignmentItemEntity(consignmentId = c0085Id, productId = tehId, qtyKirim = 12, qtyAktual = 12),
            )
        )
    }
}
