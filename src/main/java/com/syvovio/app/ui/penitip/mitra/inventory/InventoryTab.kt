/*
 * Names the two tabs, PRODUK and STOK, that InventoryViewModel.tab selects between.
 */
package com.syvovio.app.ui.penitip.mitra.inventory

enum class InventoryTab { PRODUK, STOK }
