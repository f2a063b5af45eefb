/*
 * Turns a per-item key function into an index-based key by reading items[index] and passing it on.
 */
package com.syvovio.app.ui.penitip.collect

import com.syvovio.app.data.model.CollectionItemDetail

class CollectItemKeyFunction(
    private val key: (CollectionItemDetail) -> Any,
    private val items: List<CollectionItemDetail>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
