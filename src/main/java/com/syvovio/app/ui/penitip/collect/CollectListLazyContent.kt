/*
 * Fills a lazy list with one row per store, keyed by store id, and adds a single placeholder row
 * when there are no results.
 */
package com.syvovio.app.ui.penitip.collect

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance

import com.syvovio.app.data.local.entity.StoreEntity

// Konten daftar toko; tambah item kosong bila tidak ada hasil.
internal class CollectListLazyContent(
    private val results: List<StoreEntity>,
    private val onOpenDetail: (Long) -> Unit,
    private val manualPickerOpenState: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // One row drawer is built per call and shared by every row index.
        val storeItem =
            CollectListStoreItem(results, onOpenDetail, manualPickerOpenState)
        // Keys must be unique, so two stores with the same id make Compose throw.
        scope.items(
            results.size,
            CollectListItemKeyAt(CollectListStoreIdKey, results),
            CollectListItemContentTypeAt(CollectListNullContentType, results),
        ) { storeItem(this, it) }
        if (results.isEmpty()) {
            scope.item(
                null,
                null,
                ComposableSingletonsCollectListScreenKt.noStoreFoundItem,
            )
        }
    }
}
