/*
 * Closes the more menu by writing false to the shared state it holds.
 */
package com.syvovio.app.ui.penitip.collect

import androidx.compose.runtime.MutableState

class CollectCloseMoreMenu(private val moreMenuOpen: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        moreMenuOpen.value = false
    }
}
