/*
 * Maps a list index to its store's key; an out-of-range index throws.
 */
package com.syvovio.app.ui.penitip.collect

import com.syvovio.app.data.local.entity.StoreEntity

internal class CollectListItemKeyAt(
    private val key: (StoreEntity) -> Any,
    private val items: List<StoreEntity>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
