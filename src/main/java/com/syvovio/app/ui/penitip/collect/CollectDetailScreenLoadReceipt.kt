package com.syvovio.app.ui.penitip.collect

import androidx.compose.runtime.MutableState
import com.syvovio.app.data.model.CollectionItemDetail
import com.syvovio.app.data.model.CollectionSummary
import kotlinx.coroutines.CoroutineScope

/** Loads the receipt data if it is not loaded yet, then opens the receipt print sheet. */
@Suppress("FunctionName")
private class CollectDetailScreenLoadReceipt(
    private val vm: CollectDetailViewModel,
    private val receiptData: MutableState<Pair<CollectionSummary, List<CollectionItemDetail>>?>,
    private val printSheetOpen: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Loads at most once while a value is held. A null result leaves the state null, so the
        // next call tries again.
        if (receiptData.value == null) {
            receiptData.value = vm.loadReceiptData()
        }
        // The sheet opens only when data exists, so a null load result keeps it closed.
        if (receiptData.value != null) printSheetOpen.value = true
    }
}
