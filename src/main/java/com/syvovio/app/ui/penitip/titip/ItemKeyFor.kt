/*
 * Turns a per-summary key function into a per-index one by reading items[index], so an index
 * outside the list throws.
 */
package com.syvovio.app.ui.penitip.titip

import com.syvovio.app.data.model.ConsignmentSummary
import kotlin.jvm.internal.Lambda

class ItemKeyFor(
    private val key: (ConsignmentSummary) -> String,
    private val items: List<ConsignmentSummary>,
) : Lambda<String>(1),
    Function1<Int, String> {
    override operator fun invoke(index: Int): String = key(
        items[index]
    )
}
