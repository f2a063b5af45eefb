package com.syvovio.app.data.local.entity

import kotlinx.serialization.Serializable

/**
 * Settings created without an id all get id 1, and both printer fields start null.
 */
@Serializable
data class PrinterSettingsEntity(
    val id: Int = 1,
    val printerAddress: String? = null,
    val printerName: String? = null
)
