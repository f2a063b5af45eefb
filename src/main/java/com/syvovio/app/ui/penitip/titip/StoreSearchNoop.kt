/*
 * A handler that does nothing when invoked, for callbacks that need no action.
 */
package com.syvovio.app.ui.penitip.titip

internal object StoreSearchNoop : () -> Unit {
    override fun invoke() {
        Unit
    }
}
