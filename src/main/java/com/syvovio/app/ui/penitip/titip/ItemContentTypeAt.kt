/*
 * Maps a list index to a content type by applying contentType to the item at that index.
 */
package com.syvovio.app.ui.penitip.titip

class ItemContentTypeAt(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? = contentType(items.get(index))
}
