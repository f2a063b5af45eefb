/*
 * Maps each row of the Room table "stores" to a serializable data class, and most fields have
 * defaults, so a new store needs only a name and alamat.
 */
package com.syvovio.app.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import kotlinx.serialization.Serializable

/**
 * Queries must use the column names, which differ from several property names, such as storeName
 * for name; id 0 lets Room assign the key on insert.
 */
@Serializable
@Entity(tableName = "stores")
data class StoreEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "storeName") val name: String,
    val alamat: String,
    @ColumnInfo(name = "loginEmail") val email: String = "",
    val hasAccount: Boolean = false,
    val passwordHash: String? = null,
    @ColumnInfo(name = "piutangValue") val piutang: Long = 0, // Sisa hutang toko ke kita
    @ColumnInfo(name = "lastStockUpdate") val lastUpdateLabel: String = "Belum ada update",
    val createdAt: Long = System.currentTimeMillis(),
    val qrCode: String = "",
    val isActive: Boolean = true
)
