/*
 * A content-type function that returns null for every item.
 */
package com.syvovio.app.ui.penitip.titip

object TitipStep1DefaultContentType : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
