/*
 * Returns null for every item, so all items share one content type.
 */
package com.syvovio.app.ui.penitip.collect

private object NullContentType : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? = null
}
