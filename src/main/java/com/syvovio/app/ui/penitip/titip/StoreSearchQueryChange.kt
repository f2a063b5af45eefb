/*
 * Each new text goes to onQueryChange before expanded is set, so typing reopens the dropdown even
 * after StoreSearchDismiss or StoreAddClick closed it.
 */
package com.syvovio.app.ui.penitip.titip

import androidx.compose.runtime.MutableState

/** Mengubah query lalu membuka dropdown. */
internal class StoreSearchQueryChange(
    private val onQueryChange: (String) -> Unit,
    private val expanded: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        onQueryChange(it)
        expanded.value = true
    }
}
