/*
 * Room table row tying a product id to a consignment id, with qtyTarik defaulting to zero and
 * qtyAktual null unless given.
 */
package com.syvovio.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

import kotlinx.serialization.Serializable

@Serializable
@Entity(tableName = "consignment_items")
data class ConsignmentItemEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val consignmentId: Long,
    val productId: Long,
    val qtyKirim: Int,
    val qtyTarik: Int = 0,
    val qtyAktual: Int? = null
)
