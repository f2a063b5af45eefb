/*
 * Describes one store collection with its total, PaymentMethod and uniqueCode; isCanceled defaults
 * to false.
 */
package com.syvovio.app.data.model

import com.syvovio.app.data.local.entity.PaymentMethod

data class CollectionSummary(
    val id: Long,
    val storeId: Long,
    val storeName: String,
    val tanggal: Long,
    val totalAmount: Long,
    val method: PaymentMethod,
    val uniqueCode: Int,
    val itemCount: Int,
    val isCanceled: Boolean = false
)
