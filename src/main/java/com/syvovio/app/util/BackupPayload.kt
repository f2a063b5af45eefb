/*
 * Bundles a snapshot of the app's locally stored records into one value that kotlinx.serialization
 * can encode and decode as a whole, so all the entity lists travel together.
 */
package com.syvovio.app.util

import com.syvovio.app.data.local.entity.ActivityLogEntity
import com.syvovio.app.data.local.entity.CollectionEntity
import com.syvovio.app.data.local.entity.CollectionItemEntity
import com.syvovio.app.data.local.entity.ConsignmentEntity
import com.syvovio.app.data.local.entity.ConsignmentItemEntity
import com.syvovio.app.data.local.entity.NotificationEntity
import com.syvovio.app.data.local.entity.OwnerProfileEntity
import com.syvovio.app.data.local.entity.PaymentSettingsEntity
import com.syvovio.app.data.local.entity.PrinterSettingsEntity
import com.syvovio.app.data.local.entity.ProductEntity
import com.syvovio.app.data.local.entity.SalesUpdateEntity
import com.syvovio.app.data.local.entity.StoreEntity
import com.syvovio.app.data.local.entity.StoreStockEntity
import kotlinx.serialization.Serializable

/**
 * When decoding, a payload without the paymentSettings or printerSettings keys still reads, and
 * those fields become null. Every other property has no default, so its key must be present,
 * though ownerProfile may be an explicit null. Each listed entity type must itself be serializable
 * for this class to compile.
 */
@Serializable
data class BackupPayload(
    val exportedAt: Long,
    val ownerProfile: OwnerProfileEntity?,
    val paymentSettings: PaymentSettingsEntity? = null,
    val printerSettings: PrinterSettingsEntity? = null,
    val stores: List<StoreEntity>,
    val products: List<ProductEntity>,
    val consignments: List<ConsignmentEntity>,
    val consignmentItems: List<ConsignmentItemEntity>,
    val storeStocks: List<StoreStockEntity>,
    val salesUpdates: List<SalesUpdateEntity>,
    val collections: List<CollectionEntity>,
    val collectionItems: List<CollectionItemEntity>,
    val notifications: List<NotificationEntity>,
    val activityLogs: List<ActivityLogEntity>
)
