package com.syvovio.app.data.local.entity

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding accepts input that omits any field.
 */
@Serializable
data class PremiumStatusEntity(
    val id: Int = 1,
    val isPremium: Boolean = false,
    val voucherCode: String? = null,
    val deviceId: String? = null,
    val voucherStatus: String? = null,
    val planType: String? = null,
    val validFrom: String? = null,
    val validTo: String? = null,
    val lastCheckedAt: Long? = null,
)
