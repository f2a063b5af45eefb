/*
 * Names the two selectable payment tabs: bank account and QRIS.
 */
package com.syvovio.app.ui.penitip.mitra.payment

enum class PaymentTab { BANK, QRIS }
