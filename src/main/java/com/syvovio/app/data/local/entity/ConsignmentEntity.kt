/*
 * Defines one row of the consignments table, so the same class is stored by Room and can be
 * serialized with kotlinx.serialization.
 */
package com.syvovio.app.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import kotlinx.serialization.Serializable

/**
 * Leaving id at 0 lets Room generate the key on insert; the tanggal field is stored in the sentAt
 * column.
 */
@Serializable
@Entity(tableName = "consignments")
data class ConsignmentEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val no: String,
    val storeId: Long,
    @ColumnInfo(name = "sentAt") val tanggal: Long, // timestamp
    val status: ConsignmentStatus = ConsignmentStatus.DIKIRIM,
    val qrCode: String,
    val isVoided: Boolean = false,
    val fotoBuktiUris: List<String> = emptyList() // list of file URIs
)
