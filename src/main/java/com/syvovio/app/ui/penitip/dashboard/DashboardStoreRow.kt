package com.syvovio.app.ui.penitip.dashboard

/**
 * Display-ready values for one store row, with status carried as strings.
 */
data class DashboardStoreRow(
    val storeId: Long,
    val name: String,
    val sisa: Int,
    val piutang: Long,
    val lastUpdateLabel: String,
    val statusLabel: String,
    val statusTone: String,
)
