/*
 * Holds one immutable snapshot of dashboard totals, store rows, an unread count and three chart
 * series, all defaulting to zero or empty.
 */
package com.syvovio.app.ui.penitip.dashboard

/**
 * Money figures are Long and item counts are Int; changes come from copy(), since every field is a
 * val.
 */
data class DashboardUiState(
    val totalDititip: Int = 0,
    val totalTerjual: Int = 0,
    val totalSisa: Int = 0,
    val omzet: Long = 0,
    val piutang: Long = 0,
    val stores: List<DashboardStoreRow> = emptyList(),
    val unreadNotif: Int = 0,
    val omzetPerToko: List<ChartBar> = emptyList(),
    val omzetTren7Hari: List<ChartBar> = emptyList(),
    val produkTerlaris: List<ChartBar> = emptyList(),
)
