/*
 * Forwards each search text change into the shared query state through setQuery.
 */
package com.syvovio.app.ui.penitip.collect

import androidx.compose.runtime.MutableState

// Callback perubahan teks pencarian.
internal class CollectListQueryChange(
    private val queryState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(query: String) = setQuery(queryState, query)
}
