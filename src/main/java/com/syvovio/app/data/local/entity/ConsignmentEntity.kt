package com.syvovio.app.data.local.entity

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be absent when decoding; they then take these values.
 */
@Serializable
data class ConsignmentEntity(
    val id: Long = 0,
    val no: String,
    val storeId: Long,
    val tanggal: Long, // timestamp
    val status: ConsignmentStatus = ConsignmentStatus.DIKIRIM,
    val qrCode: String,
    val fotoBuktiUris: List<String> = emptyList() // list of file URIs
)
