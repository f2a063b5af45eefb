package com.syvovio.app.data.local.entity

import kotlinx.serialization.Serializable

/**
 * Fields absent when decoding take their defaults; a missing createdAt becomes the decode time.
 */
@Serializable
public data class NotificationEntity(
    public val id: Long = 0L,
    public val type: NotificationType,
    public val title: String,
    public val message: String,
    public val relatedStoreId: Long? = null,
    public val isRead: Boolean = false,
    public val createdAt: Long = System.currentTimeMillis()
)
