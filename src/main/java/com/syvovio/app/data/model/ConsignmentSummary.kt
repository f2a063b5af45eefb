package com.syvovio.app.data.model

import com.syvovio.app.data.local.entity.ConsignmentStatus

/** Ringkasan TT. */
data class ConsignmentSummary(
    val id: Long,
    val no: String,
    val storeId: Long,
    val storeName: String,
    val tanggal: Long,
    val status: ConsignmentStatus,
    val qrCode: String,
    val itemCount: Int,
    val totalQtyKirim: Int,
    val productNames: List<String> = emptyList()
)
