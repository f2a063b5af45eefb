package com.syvovio.app.data.local.entity

import kotlinx.serialization.Serializable

/**
 * Decoding input that lacks createdAt stamps it with the decode time, not the original creation
 * time.
 */
@Serializable
data class ProductEntity(
    val id: Long = 0,
    val name: String,
    val sku: String,
    val price: Long,
    val icon: String = "📦",  // emoji fallback
    val photoUri: String? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val isActive: Boolean = true
)
