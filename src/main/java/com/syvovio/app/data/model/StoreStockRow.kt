/*
 * Holds one store's id and name with five Int counts.
 */
package com.syvovio.app.data.model

data class StoreStockRow(
    val storeId: Long,
    val storeName: String,
    val dititip: Int,
    val terjual: Int,
    val sisa: Int,
    val retur: Int,
    val kadaluarsa: Int
)
