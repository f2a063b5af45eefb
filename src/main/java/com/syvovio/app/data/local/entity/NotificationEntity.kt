/*
 * Describes one row of the Room table "notifications", which can also be serialized with
 * kotlinx.serialization.
 */
package com.syvovio.app.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import kotlinx.serialization.Serializable

@Serializable
@Entity(tableName = "notifications")
public data class NotificationEntity(
    @PrimaryKey(autoGenerate = true) public val id: Long = 0L,
    public val type: NotificationType,
    public val title: String,
    public val message: String,
    @ColumnInfo(name = "storeId") public val relatedStoreId: Long? = null,
    public val isRead: Boolean = false,
    public val createdAt: Long = System.currentTimeMillis()
)
