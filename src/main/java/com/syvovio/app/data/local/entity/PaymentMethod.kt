/*
 * Serializable enum with two payment methods, TRANSFER and QRIS.
 */
package com.syvovio.app.data.local.entity

import kotlinx.serialization.Serializable

@Serializable
enum class PaymentMethod {
    TRANSFER,
    QRIS
}
