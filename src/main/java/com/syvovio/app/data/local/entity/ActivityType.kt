/*
 * Lists the kinds of activity a log entry can record.
 */
package com.syvovio.app.data.local.entity

import kotlinx.serialization.Serializable

@Serializable
enum class ActivityType {
    TITIP_DIKIRIM,
    QR_DITERIMA,
    PENJUALAN_UPDATE,
    RETUR,
    PENCAIRAN_PIUTANG
}
