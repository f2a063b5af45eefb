/*
 * Serializable enum listing the possible values of a notification's type field.
 */
package com.syvovio.app.data.local.entity

import kotlinx.serialization.Serializable

@Serializable
public enum class NotificationType {
    STOK_MENIPIS, HAMPIR_KADALUARSA, BELUM_UPDATE, JADWAL_AMBIL_UANG
}
