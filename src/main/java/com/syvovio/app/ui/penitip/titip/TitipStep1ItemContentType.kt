/*
 * Turns a per-item content-type function into an index-based one by looking up items[index].
 */
package com.syvovio.app.ui.penitip.titip

class TitipStep1ItemContentType(
    private val contentType: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = contentType(items[index])
}
