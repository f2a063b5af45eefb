package com.syvovio.app.data.local.entity

import kotlinx.serialization.Serializable

/**
 * Missing fields on decode take these defaults; tanggal becomes the decode time.
 */
@Serializable
data class CollectionEntity(
    val id: Long = 0,
    val storeId: Long,
    val tanggal: Long = System.currentTimeMillis(),
    val totalAmount: Long,
    val uniqueCode: Int,
    val method: PaymentMethod = PaymentMethod.TRANSFER,
    val proofPhotoUri: String? = null,
    val isCanceled: Boolean = false
)
