/*
 * Drives the screen for one consignment. It merges the repository's consignment detail with the
 * store list into a single TitipQrDetail stream, and holds Compose flags for the manual-receive,
 * share and cancel dialogs. The UI calls the methods to flip these flags. Writes go through the
 * repository in viewModelScope, and the detail flow then shows their effect.
 */
package com.syvovio.app.ui.penitip.titip

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvovio.app.data.repository.ConsignmentRepository
import com.syvovio.app.data.repository.StoreRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class TitipQrViewModel(
    private val repo: ConsignmentRepository,
    storeRepository: StoreRepository,
    private val consignmentId: Long
) : ViewModel() {

    /**
     * The store name falls back to "Toko" when the consignment is null or no store id matches.
     * Until the first emission, the state holds a null consignment with no items, and upstream
     * stays collected for 5 seconds after the last subscriber leaves.
     */
    val detail: StateFlow<TitipQrDetail> = combine(
        repo.observeDetail(consignmentId),
        storeRepository.observeAll()
    ) { detail, stores ->
        TitipQrDetail(
            consignment = detail.first,
            storeName = stores.firstOrNull { it.id == detail.first?.storeId }?.name ?: "Toko",
            items = detail.second
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), TitipQrDetail(null, "Toko", emptyList()))

    var manualReceiveOpen: MutableState<Boolean> = mutableStateOf(false)
    var shareSheetOpen: MutableState<Boolean> = mutableStateOf(false)
    var cancelConfirmOpen: MutableState<Boolean> = mutableStateOf(false)
    /**
     * A null value means no cancel-result dialog is shown.
     */
    var cancelResultMessage: MutableState<String?> = mutableStateOf<String?>(null)

    fun toggleManualReceive() {
        manualReceiveOpen.value = !manualReceiveOpen.value
    }

    /**
     * The dialog closes only after reportActualQty has finished.
     */
    fun saveManualReceive(actualByItemId: Map<Long, Int>) {
        viewModelScope.launch {
            repo.reportActualQty(consignmentId, actualByItemId)
            manualReceiveOpen.value = false
        }
    }

    /**
     * Unlike saveManualReceive, this leaves every dialog flag untouched.
     */
    fun saveAktualEdit(actualByItemId: Map<Long, Int>) {
        viewModelScope.launch { repo.updateActualQty(consignmentId, actualByItemId) }
    }

    fun confirm(accepted: Boolean) {
        viewModelScope.launch { repo.confirm(consignmentId, accepted) }
    }

    fun askCancel() { cancelConfirmOpen.value = true }
    fun dismissCancelDialog() { cancelConfirmOpen.value = false }

    /**
     * The repository's boolean picks the message: true means the cancel and stock rollback
     * happened now, and false means it was already cancelled.
     */
    fun confirmCancel() {
        viewModelScope.launch {
            val rolledBack = repo.cancelConsignment(consignmentId)
            cancelConfirmOpen.value = false
            cancelResultMessage.value =
                if (rolledBack) "Transaksi dibatalkan. Stok toko sudah dikembalikan seperti semula."
                else "Transaksi ini sudah dibatalkan sebelumnya."
        }
    }

    fun dismissCancelResult() { cancelResultMessage.value = null }

    fun openShareSheet() { shareSheetOpen.value = true }
    fun closeShareSheet() { shareSheetOpen.value = false }
    /** The message went to WhatsApp (or the attempt ended): the sheet closes. */
    fun markWhatsappShared() { shareSheetOpen.value = false }
}
