/*
 * Draws one lazy list row for a store: reads the store at the given index and shows its name and
 * alamat in a ListRow whose click closes the manual picker and opens that store's detail.
 */
package com.syvovio.app.ui.penitip.collect

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.syvovio.app.data.local.entity.StoreEntity
import com.syvovio.app.ui.components.ListRow

internal class CollectListStoreItem(
    private val items: List<StoreEntity>,
    private val onOpenDetail: (Long) -> Unit,
    private val manualPickerOpenState: MutableState<Boolean>,
) {
    /**
     * Draws one store row at index.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
            // The index comes from the lazy list count, which equals the list size.
            val store = items[index]
            val name = store.name
            val alamat = store.alamat
            // The click action is rebuilt only when the callback or store changes, so
            // recompositions reuse it.
            val onClick = remember(onOpenDetail, store) {
                CollectListManualPickerAction(onOpenDetail, store, manualPickerOpenState)
            }
            ListRow(
                name,
                alamat,
                null,
                onClick,
                Modifier.padding(
                    start = 0.dp,
                    top = 0.dp,
                    end = 0.dp,
                    bottom = 8.dp,
                ),
                null,
                null,
            )
    }

}
