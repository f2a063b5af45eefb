/*
 * One product's name, icon text and units sold, for ranking.
 */
package com.syvovio.app.ui.penitip.mitra.report

data class ProductRank(val name: String, val icon: String, val terjual: Int)
