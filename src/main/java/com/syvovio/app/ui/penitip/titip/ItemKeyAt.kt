/*
 * Maps a list index to a key by applying key to the item at that index.
 */
package com.syvovio.app.ui.penitip.titip

class ItemKeyAt(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? = key(items.get(index))
}
