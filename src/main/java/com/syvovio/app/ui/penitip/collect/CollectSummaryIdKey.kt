/*
 * Keys each collection summary by its id, so duplicate ids in a list would clash.
 */
package com.syvovio.app.ui.penitip.collect

import com.syvovio.app.data.model.CollectionSummary

private object CollectSummaryIdKey : (CollectionSummary) -> Any {
    override fun invoke(summary: CollectionSummary): Any = summary.id
}
