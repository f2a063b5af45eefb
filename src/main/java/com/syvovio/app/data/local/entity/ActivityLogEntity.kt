package com.syvovio.app.data.local.entity

import kotlinx.serialization.Serializable

/**
 * Timestamp defaults to construction time in epoch milliseconds; id defaults to zero.
 */
@Serializable
data class ActivityLogEntity(
    val id: Long = 0,
    val type: ActivityType,
    val title: String,
    val subtitle: String,
    val storeId: Long? = null,
    val timestamp: Long = System.currentTimeMillis()
)
