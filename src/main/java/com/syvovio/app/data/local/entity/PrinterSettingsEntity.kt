package com.syvovio.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

import kotlinx.serialization.Serializable

/**
 * Settings created without an id all get id 0, and both printer fields start null.
 */
@Serializable
@Entity(tableName = "printer_settings")
data class PrinterSettingsEntity(
    @PrimaryKey val id: Int = 0,
    val printerAddress: String? = null,
    val printerName: String? = null
)
