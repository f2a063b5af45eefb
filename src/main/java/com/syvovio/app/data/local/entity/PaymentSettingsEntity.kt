package com.syvovio.app.data.local.entity

import kotlinx.serialization.Serializable

/**
 * Fields missing from serialized input decode to these defaults.
 */
@Serializable
data class PaymentSettingsEntity(
    val id: Int = 1,
    val bankName: String = "",
    val bankAccountNumber: String = "",
    val bankAccountHolder: String = "",
    val qrisImageUri: String? = null
)
