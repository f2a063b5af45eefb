/*
 * Turns a per-item key function into an index-based one over items.
 */
package com.syvovio.app.ui.penitip.titip

private class PhotoThumbKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
