/*
 * Immutable value holding formatted monthly and yearly prices, a yearly discount percentage and
 * bank transfer details.
 */
package com.syvovio.app.ui.penitip.mitra.backup

data class PricingInfo(
    val monthlyFormatted: String,
    val yearlyFormatted: String,
    val yearlyDiscountPct: Int,
    val bankName: String,
    val accountName: String,
    val accountNumber: String,
    val transferDeadlineDays: Int,
)
