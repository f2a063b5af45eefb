package com.syvovio.app.ui.penitip.dashboard

/**
 * One chart bar, pairing its display label with its value.
 */
data class ChartBar(val label: String, val value: Long)
