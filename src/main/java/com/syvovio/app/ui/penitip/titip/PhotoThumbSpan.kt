/*
 * Turns a per-item grid span function into the index-based form, taking scope and index. The index
 * picks the entry of items, which is passed on together with the unchanged scope.
 */
package com.syvovio.app.ui.penitip.titip

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class PhotoThumbSpan(
    private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    private val items: List<Any?>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int,
    ): GridItemSpan = span(scope, items[index])
}
