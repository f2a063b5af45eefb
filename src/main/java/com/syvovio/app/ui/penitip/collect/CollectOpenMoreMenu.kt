package com.syvovio.app.ui.penitip.collect

import androidx.compose.runtime.MutableState

/**
 * Opens the more menu by writing true to the shared state it holds.
 */
class CollectOpenMoreMenu(private val moreMenuOpen: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        moreMenuOpen.value = true
    }
}
