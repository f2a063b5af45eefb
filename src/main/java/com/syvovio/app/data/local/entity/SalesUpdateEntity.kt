package com.syvovio.app.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import kotlinx.serialization.Serializable

/**
 * stokOpname has no default, so every record must supply it; a missing tanggal takes the time of
 * construction.
 */
@Serializable
@Entity(tableName = "sales_updates")
data class SalesUpdateEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    /** Store where this update was made. */
    val storeId: Long,
    /** Product this update applies to. */
    val productId: Long,
    /** Date/time of the update (epoch millis). */
    @ColumnInfo(name = "periodEnd") val tanggal: Long = System.currentTimeMillis(),
    /** Units sold. */
    val terjual: Int = 0,
    /** Units returned. */
    val retur: Int = 0,
    /** Units expired/lost. */
    val kadaluarsa: Int = 0,
    /**
     * Absolute remaining stock after this event (stok opname).
     */
    val stokOpname: Int
)
