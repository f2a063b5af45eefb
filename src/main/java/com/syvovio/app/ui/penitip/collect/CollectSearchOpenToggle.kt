package com.syvovio.app.ui.penitip.collect

import androidx.compose.runtime.MutableState

/**
 * Flips the search open state on each call, so two calls restore its value.
 */
class CollectSearchOpenToggle(private val searchOpen: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        searchOpen.value = !searchOpen.value
    }
}
