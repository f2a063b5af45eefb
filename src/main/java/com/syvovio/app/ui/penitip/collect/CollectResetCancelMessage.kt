package com.syvovio.app.ui.penitip.collect

import androidx.compose.runtime.MutableState

/**
 * Clears the cancel result message by writing null to the shared state.
 */
class CollectResetCancelMessage(private val cancelResultMessage: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        cancelResultMessage.value = null
    }
}
