/*
 * Plain holder pairing a stocked product's display fields with its remaining count.
 */
package com.syvovio.app.ui.toko.update

data class StoreProductOption(
    val productId: Long,
    val name: String,
    val icon: String,
    val sisa: Int,
)
