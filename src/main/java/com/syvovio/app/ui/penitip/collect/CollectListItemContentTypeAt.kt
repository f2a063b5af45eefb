/*
 * Adapts a per-store content-type function to the index-based form that lazy list items expect.
 */
package com.syvovio.app.ui.penitip.collect

import com.syvovio.app.data.local.entity.StoreEntity

internal class CollectListItemContentTypeAt(
    private val contentType: (StoreEntity) -> Any?,
    private val items: List<StoreEntity>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
