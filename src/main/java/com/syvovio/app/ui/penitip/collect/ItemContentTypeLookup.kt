/*
 * Adapts a per-item content-type function to index lookup, reading items[index]. An index outside
 * the list throws.
 */
package com.syvovio.app.ui.penitip.collect

import com.syvovio.app.data.model.CollectionSummary

private class ItemContentTypeLookup(
    val contentType: (CollectionSummary) -> Any?,
    val items: List<CollectionSummary>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
