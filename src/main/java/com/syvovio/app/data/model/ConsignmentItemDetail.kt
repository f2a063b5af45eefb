/*
 * Describes one product item on a consignment; qtyAktual may be null and qtyTarik defaults to 0.
 */
package com.syvovio.app.data.model

data class ConsignmentItemDetail(
    val itemId: Long,
    val productId: Long,
    val productName: String,
    val icon: String,
    val qtyKirim: Int,
    val qtyAktual: Int?,
    val qtyTarik: Int = 0
)
