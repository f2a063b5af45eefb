/*
 * Maps a list index to a content type by applying contentType to items[index].
 */
package com.syvovio.app.ui.penitip.titip

import com.syvovio.app.data.model.TitipDraftLine

class TitipStep2ItemContentType(
    private val contentType: (TitipDraftLine) -> Any?,
    private val items: List<TitipDraftLine>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
