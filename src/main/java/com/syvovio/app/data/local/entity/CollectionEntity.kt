/*
 * Defines one row of the Room "collections" table, also serializable, recording a store's
 * collected total, payment method and optional proof photo.
 */
package com.syvovio.app.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import kotlinx.serialization.Serializable

/**
 * The default id of 0 lets Room generate the key on insert, and tanggal defaults to the current
 * epoch milliseconds, stored as collectedAt.
 */
@Serializable
@Entity(tableName = "collections")
data class CollectionEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val storeId: Long,
    @ColumnInfo(name = "collectedAt") val tanggal: Long = System.currentTimeMillis(),
    val totalAmount: Long,
    val uniqueCode: Int,
    val method: PaymentMethod = PaymentMethod.TRANSFER,
    val proofPhotoUri: String? = null,
    val isCanceled: Boolean = false
)
