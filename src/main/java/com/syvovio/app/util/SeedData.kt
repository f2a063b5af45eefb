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
     * The guard reads only the first emission of the store list. Any existing store row skips all
     * seeding, including products, stock and consignments.
     */
    suspend fun seedIfEmpty(container: AppContainer) {
        val storeDao = container.database.storeDao()
        if (storeDao.observeAll().first().isNotEmpty()) return

        // The id returned by insert becomes storeId for the stock rows and consignments below, so
        // stores must be inserted before them.
        val melatiId = storeDao.insert(
            StoreEntity(
                name = "Toko Melati",
                address = "Jl. Melati No. 12, Bandung",
                email = "store1@seed.example",
                passwordHashed = true,
                photoUri = null,
                totalSales = 875_000L,
                lastOrderLabel = "2 hari lalu",
                markerToken = "TK-MELATI01",
            )
        )

        val anggrekId = storeDao.insert(
            StoreEntity(
                name = "Toko Anggrek",
                address = "Jl. Anggrek Raya No. 5, Bandung",
                email = "store2@seed.example",
                passwordHashed = true,
                photoUri = null,
                totalSales = 500_000L,
                lastOrderLabel = "7 hari lalu",
                markerToken = "TK-ANGGREK01",
            )
        )

        val kenangaId = storeDao.insert(
            StoreEntity(
                name = "Toko Kenanga",
                address = "Jl. Kenanga No. 8, Cimahi",
                email = "",
                passwordHashed = false,
                photoUri = null,
                totalSales = 1_600_000L,
                lastOrderLabel = "Hari ini",
                markerToken = "TK-KENANGA01",
            )
        )

        val cempakaId = storeDao.insert(
            StoreEntity(
                name = "Toko Cempaka",
                address = "Jl. Cempaka No. 21, Bandung",
                email = "store4@seed.example",
                passwordHashed = true,
                photoUri = null,
                totalSales = 300_000L,
                lastOrderLabel = "1 hari lalu",
                markerToken = "TK-CEMPAKA01",
            )
        )

        val productDao = container.database.productDao()
        // Product ids returned here key the stock rows and consignment items, so products must
        // exist before either is inserted.
        val kopiId = productDao.insert(
            ProductEntity(name = "Kopi Robusta 250g", sku = "KRB-250", priceCents = 38_000, emoji = "\u2615")
        )
        val sambalId = productDao.insert(
            ProductEntity(name = "Sambal Bawang 150ml", sku = "SBB-150", priceCents = 22_000, emoji = "\uD83C\uDF36\uFE0F")
        )
        val keripikId = productDao.insert(
            ProductEntity(name = "Keripik Singkong 100g", sku = "KRS-100", priceCents = 15_000, emoji = "\uD83E\uDD54")
        )
        val tehId = productDao.insert(
            ProductEntity(name = "Teh Herbal Serai 20s", sku = "THS-020", priceCents = 19_000, emoji = "\uD83C\uDF75")
        )

        // Current physical stock at each store
        val stockDao = container.database.storeStockDao()
        // Every seeded row starts with currentStock equal to initialStock. Each threshold sits
        // below its starting stock, for example 40 against 20.
        stockDao.insert(StoreStockEntity(storeId = melatiId, productId = kopiId, currentStock = 40, threshold = 20, initialStock = 40))
        stockDao.insert(StoreStockEntity(storeId = melatiId, productId = sambalId, currentStock = 22, threshold = 8, initialStock = 22))
        stockDao.insert(StoreStockEntity(storeId = anggrekId, productId = keripikId, currentStock = 30, threshold = 6, initialStock = 30))
        stockDao.insert(StoreStockEntity(storeId = kenangaId, productId = kopiId, currentStock = 8, threshold = 3, initialStock = 8))
        stockDao.insert(StoreStockEntity(storeId = kenangaId, productId = tehId, currentStock = 5, threshold = 2, initialStock = 5))
        stockDao.insert(StoreStockEntity(storeId = cempakaId, productId = tehId, currentStock = 28, threshold = 6, initialStock = 28))

        // Sample consignment: stocking shipped to Toko Melati
        val cDao = container.database.consignmentDao()
        // dateActivated is taken from the clock at seeding time, so every seeded consignment gets
        // roughly the same activation time on each fresh install.
        val c0104Id = cDao.insert(
            ConsignmentEntity(
                logNumber = "TTP-2026-0104",
                storeId = melatiId,
                dateActivated = System.currentTimeMillis(),
                status = ConsignmentStatus.DIKIRIM,
                markerToken = "KTP-0417-A104"
            )
        )
        // Items need the consignment's generated id, so they are inserted only after their parent
        // row. This shipped consignment sets no returnedQuantity on its items.
        cDao.insertItems(
            listOf(
                ConsignmentItemEntity(consignmentId = c0104Id, productId = kopiId, expectedQuantity = 20),
                ConsignmentItemEntity(consignmentId = c0104Id, productId = sambalId, expectedQuantity = 15),
            )
        )

        // A consignment from Toko Anggrek awaiting confirmation
        val c0098Id = cDao.insert(
            ConsignmentEntity(
                logNumber = "TTP-2026-0098",
                storeId = anggrekId,
                dateActivated = System.currentTimeMillis(),
                status = ConsignmentStatus.MENUNGGU_KONFIRMASI,
                markerToken = "KTP-0417-A098"
            )
        )
        // Every unit is returned here, 30 of 30.
        cDao.insertItems(
            listOf(
                ConsignmentItemEntity(consignmentId = c0098Id, productId = keripikId, expectedQuantity = 30, returnedQuantity = 30),
            )
        )
        // A consignment from Toko Kenanga awaiting confirmation
        val c0091Id = cDao.insert(
            ConsignmentEntity(
                logNumber = "TTP-2026-0091",
                storeId = kenangaId,
                dateActivated = System.currentTimeMillis(),
                status = ConsignmentStatus.MENUNGGU_KONFIRMASI,
                markerToken = "KTP-0417-A091"
            )
        )
        // Kopi is returned short, 28 of 30 expected, leaving a gap of 2. The other two lines
        // return exactly what was expected.
        cDao.insertItems(
            listOf(
                ConsignmentItemEntity(consignmentId = c0091Id, productId = kopiId, expectedQuantity = 30, returnedQuantity = 28),
                ConsignmentItemEntity(consignmentId = c0091Id, productId = sambalId, expectedQuantity = 20, returnedQuantity = 20),
                ConsignmentItemEntity(consignmentId = c0091Id, productId = tehId, expectedQuantity = 14, returnedQuantity = 14),
            )
        )

        // A received consignment at Toko Cempaka
        val c0085Id = cDao.insert(
            ConsignmentEntity(
                logNumber = "TTP-2026-0085",
                storeId = cempakaId,
                dateActivated = System.currentTimeMillis(),
                status = ConsignmentStatus.DITERIMA,
                markerToken = "KTP-0417-A085"
            )
        )
        // This received consignment also records returnedQuantity equal to expectedQuantity, 12 of
        // 12.
        cDao.insertItems(
            listOf(
                ConsignmentItemEntity(consignmentId = c0085Id, productId = tehId, expectedQuantity = 12, returnedQuantity = 12),
            )
        )
    }
}
