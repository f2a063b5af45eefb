package com.syvovio.app.ui.penitip.titip

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.syvovio.app.data.model.ConsignmentSummary
import kotlin.jvm.internal.Lambda

class TitipRowItemContent(
    private val items: List<ConsignmentSummary>,
    private val onOpenDetail: (String) -> Unit,
) : Lambda<Unit>(4),
    Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C148@6730L22:LazyDsl.kt#428nma")
        var dirty = changed
        // Bits 0xe track scope: 4 means changed, 2 means unchanged, 0 means not yet known, so the
        // composer is asked.
        if ((dirty and 0xe) == 0) {
            dirty =
                dirty or
                    (
                        if (
                            composer.changed(scope)
                        ) {
                            4
                        } else {
                            2
                        }
                    )
        }
        // Bits 0x70 track index the same way: 0x20 changed, 0x10 unchanged.
        if ((dirty and 0x70) == 0) {
            dirty =
                dirty or
                    (
                        if (
                            composer.changed(index)
                        ) {
                            0x20
                        } else {
                            0x10
                        }
                    )
        }
        // The row is skipped only when no argument is marked changed and the composer allows
        // skipping.
        if ((dirty and 0x2db) == 0x92 &&
            composer.skipping
        ) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -632812321,
                dirty,
                -1,
                "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)",
            )
        }
        composer.startReplaceableGroup(-819476036)
        // Each call builds a new TitipRowOpenDetail bound to the summary at this index.
        TitipRow(
            items[index],
            TitipRowOpenDetail(onOpenDetail, items[index]),
            composer,
            8,
        )
        composer.endReplaceableGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
