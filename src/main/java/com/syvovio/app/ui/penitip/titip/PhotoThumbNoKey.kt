/*
 * A per-item function that ignores its argument and always returns null.
 */
package com.syvovio.app.ui.penitip.titip

private object PhotoThumbNoKey : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
