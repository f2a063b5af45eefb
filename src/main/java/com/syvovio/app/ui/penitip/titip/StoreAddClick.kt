/*
 * A click handler that first closes the dropdown by clearing expanded, then passes the query
 * captured at construction to onAddToko.
 */
package com.syvovio.app.ui.penitip.titip

import androidx.compose.runtime.MutableState

internal class StoreAddClick(
    private val onAddToko: (String) -> Unit,
    private val query: String,
    private val expanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        expanded.value = false
        onAddToko(query)
    }
}
