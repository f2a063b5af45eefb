package com.syvovio.app.data.local.entity

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding input that omits fields still succeeds.
 */
@Serializable
data class OwnerProfileEntity(
    val id: Int = 1,
    val ownerName: String = "Pemilik Usaha",
    val email: String = "",
    val alamat: String = "",
    val kota: String = "",
    val provinsi: String = "",
    val npwp: String = "",
    val photoUri: String? = null,
    val lastBackupAt: Long? = null
)
