package com.syvovio.app.data.model

/** Baris struk titip. */
data class TitipReceiptLine(
    val productName: String,
    val icon: String,
    val stokAwal: Int,
    val qtyTitip: Int,
    val qtyTarik: Int,
    val stokAkhir: Int
)
