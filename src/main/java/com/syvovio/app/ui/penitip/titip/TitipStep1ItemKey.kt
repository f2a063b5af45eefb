/*
 * Turns a per-item key function into an index-based one: index maps to key(items[index]).
 */
package com.syvovio.app.ui.penitip.titip

class TitipStep1ItemKey(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
