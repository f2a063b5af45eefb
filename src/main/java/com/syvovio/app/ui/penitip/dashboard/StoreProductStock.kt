/*
 * Holds one product's consigned, sold and recorded counts, with its name and icon.
 */
package com.syvovio.app.ui.penitip.dashboard

internal data class StoreProductStock(
    val name: String,
    val icon: String,
    val dititip: Int,
    val terjual: Int,
    val tercatat: Int,
)
