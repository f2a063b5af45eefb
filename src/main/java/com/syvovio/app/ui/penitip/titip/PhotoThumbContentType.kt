/*
 * Turns a per-item content-type function into an index-based one over a fixed item list.
 */
package com.syvovio.app.ui.penitip.titip

private class PhotoThumbContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
