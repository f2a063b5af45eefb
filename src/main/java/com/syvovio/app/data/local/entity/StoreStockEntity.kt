package com.syvovio.app.data.local.entity

import kotlinx.serialization.Serializable

/** Stok per cabang × SKU (dititip/terjual/retur/kadaluarsa/tercatat). */
@Serializable
data class StoreStockEntity(
    val id: Long = 0,
    val storeId: Long,
    val productId: Long,
    val dititip: Int = 0,
    val terjual: Int = 0,
    val retur: Int = 0,
    val kadaluarsa: Int = 0,
    val tercatat: Int = 0,
)
