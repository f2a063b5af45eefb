/*
 * Per-store totals of units sold and consigned, used for one report bar.
 */
package com.syvovio.app.ui.penitip.mitra.report

data class StoreSalesBar(val storeName: String, val terjual: Int, val dititip: Int)
