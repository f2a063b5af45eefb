/*
 * Renders one lazy-list row. It finds the summary at the given index and draws TitipRow with a
 * click action bound to that summary. The action hands the summary's id to onOpenDetail as text.
 */
package com.syvovio.app.ui.penitip.titip

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.syvovio.app.data.model.ConsignmentSummary

class TitipRowItemContent(
    private val items: List<ConsignmentSummary>,
    private val onOpenDetail: (String) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        TitipRow(
            items[index],
            TitipRowOpenDetail(onOpenDetail, items[index]),
        )
    }
}

/**
 * Binds one summary so invoking it opens detail for that summary's id, passed as text.
 */
internal class TitipRowOpenDetail(
    private val onOpenDetail: (String) -> Unit,
    private val summary: ConsignmentSummary,
) : () -> Unit {
    override fun invoke() {
        // The id goes through toString because onOpenDetail takes a String.
        onOpenDetail(summary.id.toString())
    }
}
