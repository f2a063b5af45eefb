/*
 * Holds one product's tercatat count and the harga charged per unit.
 */
package com.syvovio.app.data.model

data class CollectStoreLine(
    val productId: Long,
    val productName: String,
    val icon: String,
    val tercatat: Int,
    val harga: Long
)
