/*
 * Describes one premium-status record, stored in the Room table premium_status and serializable
 * with kotlinx.serialization, holding voucher, device, plan and validity details.
 */
package com.syvovio.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a row built without an id always gets primary key 0 and shares it
 * with every other such row.
 */
@Serializable
@Entity(tableName = "premium_status")
data class PremiumStatusEntity(
    @PrimaryKey val id: Int = 0,
    val isPremium: Boolean = false,
    val voucherCode: String? = null,
    val deviceId: String? = null,
    val voucherStatus: String? = null,
    val planType: String? = null,
    val validFrom: String? = null,
    val validTo: String? = null,
    val lastCheckedAt: Long? = null,
)
