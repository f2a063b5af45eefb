/*
 * Content-type function that returns null for every item it gets.
 */
package com.syvovio.app.ui.penitip.titip

object ItemsDefaultContentType : Function1<Any?, Nothing?> {

    override fun invoke(item: Any?): Nothing? = null
}
