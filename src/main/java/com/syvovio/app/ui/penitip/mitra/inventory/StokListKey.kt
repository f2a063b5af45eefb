/*
 * Turns a per-row key function into a key lookup by list index.
 */
package com.syvovio.app.ui.penitip.mitra.inventory

import com.syvovio.app.data.model.StoreStockRow

class StokListKey(
    private val key: (StoreStockRow) -> Any,
    private val items: List<StoreStockRow>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
