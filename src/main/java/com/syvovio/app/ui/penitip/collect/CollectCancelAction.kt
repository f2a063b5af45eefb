/*
 * Cancels one collection when called with no arguments: it launches a coroutine on the given scope
 * and asks the repository to cancel the summary's id. It then closes the confirm dialog and writes
 * the outcome into the shared Compose states.
 */
package com.syvovio.app.ui.penitip.collect

import androidx.compose.runtime.MutableState
import com.syvovio.app.data.model.CollectionSummary
import com.syvovio.app.di.AppContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CollectCancelAction(
    private val scope: CoroutineScope,
    private val container: AppContainer,
    private val summary: CollectionSummary,
    private val cancelConfirmOpen: MutableState<Boolean>,
    private val isCanceled: MutableState<Boolean>,
    private val cancelResultMessage: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            val cancelled = container.collectionRepository.cancelCollection(summary.id)
            cancelConfirmOpen.value = false
            // isCanceled is set only on success; a false result leaves it as it was and takes the
            // already-canceled message branch.
            if (cancelled) isCanceled.value = true
            cancelResultMessage.value =
                if (cancelled) "Transaksi dibatalkan. Stok toko sudah dikembalikan seperti semula."
                else "Transaksi ini sudah dibatalkan sebelumnya."
        }
    }
}
