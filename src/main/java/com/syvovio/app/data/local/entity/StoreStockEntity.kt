package com.syvovio.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

import kotlinx.serialization.Serializable

/** Stok per cabang × SKU (dititip/terjual/retur/kadaluarsa/tercatat). */
@Serializable
@Entity(tableName = "store_stock")
data class StoreStockEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val storeId: Long,
    val productId: Long,
    val dititip: Int = 0,
    val terjual: Int = 0,
    val retur: Int = 0,
    val kadaluarsa: Int = 0,
    val tercatat: Int = 0,
)
