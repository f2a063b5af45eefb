/*
 * Builds the app's database once and hands each repository the DAOs it needs, exposing the
 * repositories as public properties for the rest of the app. Several repositories share the same
 * kinds of DAO, such as the store stock and activity log DAOs. Every property is filled in while
 * the container is constructed, in declaration order. The database comes first and the backup
 * manager next, then each repository, so nothing is created lazily afterwards.
 */
package com.syvovio.app.di

import android.content.Context
import com.syvovio.app.data.local.AppDatabase
import com.syvovio.app.data.repository.CollectionRepository
import com.syvovio.app.data.repository.ConsignmentRepository
import com.syvovio.app.data.repository.NotificationRepository
import com.syvovio.app.data.repository.PaymentSettingsRepository
import com.syvovio.app.data.repository.PremiumRepository
import com.syvovio.app.data.repository.PrinterSettingsRepository
import com.syvovio.app.data.repository.ProductRepository
import com.syvovio.app.data.repository.ProfileRepository
import com.syvovio.app.data.repository.SalesUpdateRepository
import com.syvovio.app.data.repository.StockRepository
import com.syvovio.app.data.repository.StoreRepository
import com.syvovio.app.util.BackupManager

class AppContainer(context: Context) {
    /**
     * Kotlin runs property initializers top to bottom, so this must stay above every property that
     * reads it.
     */
    val database: AppDatabase = AppDatabase.getInstance(context)
    /**
     * Kept private; only profileRepository receives it here, so backups reach other code solely
     * through that repository.
     */
    private val backupManager = BackupManager(context, database)

    val storeRepository = StoreRepository(
        database.storeDao(), database.consignmentDao(), database.collectionDao()
    )
    val productRepository = ProductRepository(
        database.productDao(), database.consignmentDao(), database.collectionDao()
    )
    val consignmentRepository = ConsignmentRepository(
        database.consignmentDao(), database.storeDao(), database.productDao(),
        database.storeStockDao(), database.activityLogDao(), database.notificationDao()
    )
    val collectionRepository = CollectionRepository(
        database.collectionDao(), database.storeStockDao(),
        database.storeDao(), database.productDao(), database.activityLogDao()
    )
    val salesUpdateRepository = SalesUpdateRepository(
        database.salesUpdateDao(), database.storeStockDao(),
        database.storeDao(), database.productDao(), database.activityLogDao()
    )
    val stockRepository = StockRepository(database.storeStockDao(), database.storeDao())
    val profileRepository = ProfileRepository(database.ownerProfileDao(), backupManager)
    val paymentSettingsRepository = PaymentSettingsRepository(database.paymentSettingsDao())
    val printerSettingsRepository = PrinterSettingsRepository(database.printerSettingsDao())
    /**
     * The only repository here that also receives the Context, alongside its DAO.
     */
    val premiumRepository = PremiumRepository(database.premiumStatusDao(), context)
    val notificationRepository = NotificationRepository(
        database.notificationDao(), database.storeStockDao(), database.storeDao()
    )
    /**
     * Exposed as the bare DAO rather than wrapped in a repository, so callers use its queries
     * directly.
     */
    val activityLogDao = database.activityLogDao()
}
