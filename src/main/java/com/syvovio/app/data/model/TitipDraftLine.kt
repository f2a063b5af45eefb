package com.syvovio.app.data.model

/** Baris draft titip. */
data class TitipDraftLine(
    /** Id lokal baris. */
    val localId: Long,
    val productId: Long?,
    val qtyTitip: Int?,
    val qtyTarik: Int = 0
)
