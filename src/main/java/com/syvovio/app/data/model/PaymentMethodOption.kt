/*
 * Pairs a PaymentMethod value with a String label.
 */
package com.syvovio.app.data.model

import com.syvovio.app.data.local.entity.PaymentMethod

data class PaymentMethodOption(val method: PaymentMethod, val label: String)
