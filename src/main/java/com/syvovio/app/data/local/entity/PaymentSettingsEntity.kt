/*
 * Holds bank transfer details and an optional QRIS image reference as one Room row that
 * kotlinx.serialization can also encode.
 */
package com.syvovio.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a row can be built with no arguments; a null qrisImageUri means no
 * image is set.
 */
@Serializable
@Entity(tableName = "payment_settings")
data class PaymentSettingsEntity(
    @PrimaryKey val id: Int = 0,
    val bankName: String = "",
    val bankAccountNumber: String = "",
    val bankAccountHolder: String = "",
    val qrisImageUri: String? = null
)
