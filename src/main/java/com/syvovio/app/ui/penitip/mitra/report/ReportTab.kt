/*
 * Lists three report tabs; their ordinals follow declaration order.
 */
package com.syvovio.app.ui.penitip.mitra.report

enum class ReportTab { RIWAYAT, LAPORAN, PIUTANG }
