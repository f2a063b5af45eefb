/*
 * Groups one product's tercatat, aktual, qtyTarik and terjual counts with its subtotal.
 */
package com.syvovio.app.data.model

data class CollectionItemDetail(
    val productName: String,
    val icon: String,
    val tercatat: Int,
    val aktual: Int,
    val qtyTarik: Int,
    val terjual: Int,
    val subtotal: Long
)
