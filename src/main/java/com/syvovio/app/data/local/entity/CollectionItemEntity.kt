package com.syvovio.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

import kotlinx.serialization.Serializable

@Serializable
@Entity(tableName = "collection_items")
data class CollectionItemEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val collectionId: Long,
    val productId: Long,
    val tercatat: Int,
    val aktual: Int,
    val qtyTarik: Int = 0,
    val harga: Long,
) {
    // clamp to 0 — sold qty can never be negative if aktual > tercatat - qtyTarik
    val terjual: Int get() = (tercatat - qtyTarik - aktual).coerceAtLeast(0)
    /**
     * Multiplying by Long harga gives a Long; e.g. tercatat 10, qtyTarik 2, aktual 5, harga 1500
     * gives 4500.
     */
    val subtotal get() = terjual * harga
}
