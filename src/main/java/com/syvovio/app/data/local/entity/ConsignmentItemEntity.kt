package com.syvovio.app.data.local.entity

import kotlinx.serialization.Serializable

/**
 * Decoding accepts missing id, qtyTarik and qtyAktual; their defaults fill in.
 */
@Serializable
data class ConsignmentItemEntity(
    val id: Long = 0,
    val consignmentId: Long,
    val productId: Long,
    val qtyKirim: Int,
    val qtyTarik: Int = 0,
    val qtyAktual: Int? = null
)
