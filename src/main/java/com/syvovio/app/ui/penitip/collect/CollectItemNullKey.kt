/*
 * A callback that ignores its argument and always returns null.
 */
package com.syvovio.app.ui.penitip.collect

object CollectItemNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
