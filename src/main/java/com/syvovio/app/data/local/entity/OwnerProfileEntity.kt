/*
 * Room entity for the owner_profile table, also serializable with kotlinx.serialization; every
 * field has a default, so the constructor works with no arguments.
 */
package com.syvovio.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

import kotlinx.serialization.Serializable

/**
 * The primary key id defaults to 0, so a row built without an id always gets key 0.
 */
@Serializable
@Entity(tableName = "owner_profile")
data class OwnerProfileEntity(
    @PrimaryKey val id: Int = 0,
    val ownerName: String = "Pemilik Usaha",
    val email: String = "",
    val alamat: String = "",
    val kota: String = "",
    val provinsi: String = "",
    val npwp: String = "",
    val photoUri: String? = null,
    val lastBackupAt: Long? = null
)
