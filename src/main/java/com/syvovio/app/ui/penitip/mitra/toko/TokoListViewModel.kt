/*
 * Exposes the store list as a StateFlow and runs a two-step delete. askDelete marks the pending
 * id, and confirmDelete asks the repository to delete and then clears the mark. A refused delete
 * leaves a message until it is dismissed.
 */
package com.syvovio.app.ui.penitip.mitra.toko

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvovio.app.data.local.entity.StoreEntity
import com.syvovio.app.data.repository.StoreRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class TokoListViewModel(
    private val storeRepository: StoreRepository,
) : ViewModel() {

    /**
     * Collection keeps running for 5 seconds after the last subscriber leaves, so resubscribing
     * within that window reuses it; the list starts empty.
     */
    val stores: StateFlow<List<StoreEntity>> = storeRepository.observeAll()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    val pendingDeleteId = mutableStateOf<Long?>(null)

    var deleteBlockedMessage by mutableStateOf<String?>(null)

    fun askDelete(id: Long) {
        pendingDeleteId.value = id
    }

    fun cancelDelete() {
        pendingDeleteId.value = null
    }

    fun confirmDelete(store: StoreEntity) {
        viewModelScope.launch {
            val succeeded = storeRepository.delete(store)
            pendingDeleteId.value = null
            // A false result is shown as a message about existing transaction history; the pending
            // id is cleared either way.
            if (!succeeded) {
                deleteBlockedMessage =
                    "\"${store.name}\" sudah punya riwayat transaksi (Titip/Collect), tidak bisa dihapus. Nonaktifkan saja lewat Edit."
            }
        }
    }

    fun dismissDeleteBlockedMessage() {
        deleteBlockedMessage = null
    }

}
