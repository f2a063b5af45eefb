/*
 * Content-type function that returns null for every item.
 */
package com.syvovio.app.ui.penitip.collect

internal object CollectListNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
