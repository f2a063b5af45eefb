/*
 * Unlike TitipDraftLine, productId and qtyTitip here are non-null, qtyTarik has no default.
 */
package com.syvovio.app.data.model

data class TitipSimpleLine(
    val productId: Long,
    val qtyTitip: Int,
    val qtyTarik: Int
)
