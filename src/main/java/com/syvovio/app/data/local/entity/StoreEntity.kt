package com.syvovio.app.data.local.entity

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be absent when decoding; a missing createdAt takes the decode time.
 */
@Serializable
data class StoreEntity(
    val id: Long = 0,
    val name: String,
    val alamat: String,
    val email: String = "",
    val hasAccount: Boolean = false,
    val passwordHash: String? = null,
    val piutang: Long = 0, // Sisa hutang toko ke kita
    val lastUpdateLabel: String = "Belum ada update",
    val createdAt: Long = System.currentTimeMillis(),
    val qrCode: String = "",
    val isActive: Boolean = true
)
