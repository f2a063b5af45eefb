package com.syvovio.app.ui.penitip.collect

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.syvovio.app.data.model.CollectionSummary

/**
 * Renders one history row; a click stores that summary's id in detailCollectionId.
 */
@Composable
internal fun LazyItemScope.CollectHistoryItemContent(
    items: List<CollectionSummary>,
    index: Int,
    detailCollectionId: MutableState<Long?>
) {
    val c = items[index]
    // Keyed on c, so the click lambda is rebuilt only when the summary changes.
    val onClick = remember(c) { { detailCollectionId.value = c.id } }
    CollectHistoryRow(c, onClick)
}
