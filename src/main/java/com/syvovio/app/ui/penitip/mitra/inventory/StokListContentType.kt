/*
 * Maps a list index to the content type of the row at that index.
 */
package com.syvovio.app.ui.penitip.mitra.inventory

import com.syvovio.app.data.model.StoreStockRow

class StokListContentType(
    private val contentType: (StoreStockRow) -> Any?,
    private val items: List<StoreStockRow>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
