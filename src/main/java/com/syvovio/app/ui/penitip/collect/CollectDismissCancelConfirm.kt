/*
 * Hides the cancel confirmation by writing false to its open state, without cancelling anything.
 */
package com.syvovio.app.ui.penitip.collect

import androidx.compose.runtime.MutableState

class CollectDismissCancelConfirm(private val cancelConfirmOpen: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        cancelConfirmOpen.value = false
    }
}
