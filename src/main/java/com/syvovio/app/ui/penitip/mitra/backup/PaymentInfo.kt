/*
 * Groups formatted amount text with bank transfer details and a deadline in days.
 */
package com.syvovio.app.ui.penitip.mitra.backup

data class PaymentInfo(
    val amountFormatted: String,
    val priceDetail: String,
    val bankName: String,
    val accountName: String,
    val accountNumber: String,
    val transferDeadlineDays: Int,
)
