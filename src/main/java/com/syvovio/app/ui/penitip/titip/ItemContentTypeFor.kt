/*
 * Turns a per-summary content-type function into a per-index one by reading items[index], so an
 * index outside the list throws.
 */
package com.syvovio.app.ui.penitip.titip

import com.syvovio.app.data.model.ConsignmentSummary
import kotlin.jvm.internal.Lambda

class ItemContentTypeFor(
    private val contentType: (ConsignmentSummary) -> Void?,
    private val items: List<ConsignmentSummary>,
) : Lambda<Void?>(1),
    Function1<Int, Void?> {
    override operator fun invoke(index: Int): Void? = contentType(
        items[index]
    )
}
