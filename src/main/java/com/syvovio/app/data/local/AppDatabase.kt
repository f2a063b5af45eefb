/*
 * Builds the app's one Room database over fourteen entity tables and exposes a DAO for each group
 * of tables through abstract accessors that Room implements. Callers go through getInstance, which
 * creates the database on first use and returns that same object for the rest of the process. All
 * DAOs therefore share one database, and their Flow queries see each other's writes. Enum and list
 * columns are stored as text through Converters.
 */
package com.syvovio.app.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.syvovio.app.data.local.dao.ActivityLogDao
import com.syvovio.app.data.local.dao.CollectionDao
import com.syvovio.app.data.local.dao.ConsignmentDao
import com.syvovio.app.data.local.dao.NotificationDao
import com.syvovio.app.data.local.dao.OwnerProfileDao
import com.syvovio.app.data.local.dao.PaymentSettingsDao
import com.syvovio.app.data.local.dao.PremiumStatusDao
import com.syvovio.app.data.local.dao.PrinterSettingsDao
import com.syvovio.app.data.local.dao.ProductDao
import com.syvovio.app.data.local.dao.SalesUpdateDao
import com.syvovio.app.data.local.dao.StoreDao
import com.syvovio.app.data.local.dao.StoreStockDao
import com.syvovio.app.data.local.entity.ActivityLogEntity
import com.syvovio.app.data.local.entity.CollectionEntity
import com.syvovio.app.data.local.entity.CollectionItemEntity
import com.syvovio.app.data.local.entity.ConsignmentEntity
import com.syvovio.app.data.local.entity.ConsignmentItemEntity
import com.syvovio.app.data.local.entity.NotificationEntity
import com.syvovio.app.data.local.entity.OwnerProfileEntity
import com.syvovio.app.data.local.entity.PaymentSettingsEntity
import com.syvovio.app.data.local.entity.PremiumStatusEntity
import com.syvovio.app.data.local.entity.PrinterSettingsEntity
import com.syvovio.app.data.local.entity.ProductEntity
import com.syvovio.app.data.local.entity.SalesUpdateEntity
import com.syvovio.app.data.local.entity.StoreEntity
import com.syvovio.app.data.local.entity.StoreStockEntity

/**
 * A change to any listed entity needs a higher version number. Under the destructive fallback
 * below, that upgrade erases every stored row. With exportSchema false, no schema file is written
 * to compare versions against.
 */
@Database(
    entities = [
        ProductEntity::class,
        StoreEntity::class,
        ConsignmentEntity::class,
        ConsignmentItemEntity::class,
        CollectionEntity::class,
        CollectionItemEntity::class,
        StoreStockEntity::class,
        OwnerProfileEntity::class,
        PaymentSettingsEntity::class,
        PremiumStatusEntity::class,
        PrinterSettingsEntity::class,
        NotificationEntity::class,
        SalesUpdateEntity::class,
        ActivityLogEntity::class,
    ],
    version = 1,
    exportSchema = false,
)
/**
 * Registering Converters here applies it to every entity and DAO, so enum query parameters such as
 * ConsignmentStatus are bound as their name strings.
 */
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun productDao(): ProductDao
    abstract fun storeDao(): StoreDao
    abstract fun consignmentDao(): ConsignmentDao
    abstract fun collectionDao(): CollectionDao
    abstract fun storeStockDao(): StoreStockDao
    abstract fun ownerProfileDao(): OwnerProfileDao
    abstract fun paymentSettingsDao(): PaymentSettingsDao
    abstract fun premiumStatusDao(): PremiumStatusDao
    abstract fun printerSettingsDao(): PrinterSettingsDao
    abstract fun notificationDao(): NotificationDao
    abstract fun salesUpdateDao(): SalesUpdateDao
    abstract fun activityLogDao(): ActivityLogDao

    companion object {
        private const val DB_NAME = "syvovio.db"

        /**
         * Volatile makes an instance written by one thread visible to a thread that reads it in
         * getInstance without taking the lock.
         */
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * The unlocked read serves every call after the first. The second check inside
         * synchronized stops two threads that both saw null from building two databases.
         */
        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                // applicationContext is used instead of the caller's context, so the process-wide
                // instance does not keep an Activity alive.
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    DB_NAME,
                )
                    // Schema changes drop and recreate the local database.
                    .fallbackToDestructiveMigration()
                    .build()
                    .also { instance = it }
            }
    }
}
