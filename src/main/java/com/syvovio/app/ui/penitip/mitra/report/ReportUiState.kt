/*
 * Immutable snapshot that the report screen renders; its defaults, empty lists and null ranks,
 * serve as the state before data arrives.
 */
package com.syvovio.app.ui.penitip.mitra.report

import com.syvovio.app.data.local.entity.ActivityLogEntity
import com.syvovio.app.data.local.entity.StoreEntity

data class ReportUiState(
    val riwayat: List<ActivityLogEntity> = emptyList(),
    val salesBars: List<StoreSalesBar> = emptyList(),
    val topProduct: ProductRank? = null,
    val bottomProduct: ProductRank? = null,
    val piutangStores: List<StoreEntity> = emptyList(),
)
