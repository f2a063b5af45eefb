package com.syvovio.app.data.local.entity

import kotlinx.serialization.Serializable

/**
 * stokOpname has no default, so every record must supply it; a missing tanggal takes the time of
 * construction.
 */
@Serializable
data class SalesUpdateEntity(
    val id: Long = 0,
    /** Store where this update was made. */
    val storeId: Long,
    /** Product this update applies to. */
    val productId: Long,
    /** Date/time of the update (epoch millis). */
    val tanggal: Long = System.currentTimeMillis(),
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
