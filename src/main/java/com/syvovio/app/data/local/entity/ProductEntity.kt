/*
 * Product row for the Room products table, also serializable; the name is stored in column
 * productName.
 */
package com.syvovio.app.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import kotlinx.serialization.Serializable

/**
 * Id 0 lets Room assign the key on insert; createdAt is set when the object is built.
 */
@Serializable
@Entity(tableName = "products")
data class ProductEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "productName") val name: String,
    val sku: String,
    val price: Long,
    val icon: String = "📦",  // emoji fallback
    val photoUri: String? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val isActive: Boolean = true
)
