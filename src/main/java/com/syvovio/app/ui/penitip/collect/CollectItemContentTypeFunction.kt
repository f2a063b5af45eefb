/*
 * Adapts a per-item content type function into an index-based one by looking up items[index]
 * first.
 */
package com.syvovio.app.ui.penitip.collect

import com.syvovio.app.data.model.CollectionItemDetail

class CollectItemContentTypeFunction(
    private val contentType: (CollectionItemDetail) -> Any?,
    private val items: List<CollectionItemDetail>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
