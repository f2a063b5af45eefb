/*
 * Five serializable consignment states, which kotlinx.serialization encodes by constant name by
 * default.
 */
package com.syvovio.app.data.local.entity

import kotlinx.serialization.Serializable

@Serializable
enum class ConsignmentStatus {
    DIKIRIM,
    MENUNGGU_KONFIRMASI,
    DITERIMA,
    BERMASALAH,
    DIBATALKAN
}
