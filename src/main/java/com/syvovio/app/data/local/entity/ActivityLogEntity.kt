/*
 * Describes one stored activity log row, also serializable, holding a typed entry, title, subtitle
 * and an optional store.
 */
package com.syvovio.app.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import kotlinx.serialization.Serializable

/**
 * Room generates id on insert when it is left 0; timestamp is stored in column createdAt.
 */
@Serializable
@Entity(tableName = "activity_logs")
data class ActivityLogEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val type: ActivityType,
    val title: String,
    val subtitle: String,
    val storeId: Long? = null,
    @ColumnInfo(name = "createdAt") val timestamp: Long = System.currentTimeMillis()
)
