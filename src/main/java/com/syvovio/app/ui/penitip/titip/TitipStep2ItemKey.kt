/*
 * Turns an index into a non-null key by applying key to items[index].
 */
package com.syvovio.app.ui.penitip.titip

import com.syvovio.app.data.model.TitipDraftLine

class TitipStep2ItemKey(
    private val key: (TitipDraftLine) -> Any,
    private val items: List<TitipDraftLine>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
