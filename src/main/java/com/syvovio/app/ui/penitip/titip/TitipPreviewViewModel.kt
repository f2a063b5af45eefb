/*
 * Supplies store and product lists as StateFlows built from repository flows, and submits a new
 * consignment through ConsignmentRepository. Each submit launches in viewModelScope, sets
 * submitting to true while createConsignment runs, then sets it back to false and passes the
 * returned id to onDone.
 */
package com.syvovio.app.ui.penitip.titip

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvovio.app.data.local.entity.ProductEntity
import com.syvovio.app.data.local.entity.StoreEntity
import com.syvovio.app.data.repository.ConsignmentRepository
import com.syvovio.app.data.repository.ProductRepository
import com.syvovio.app.data.repository.StoreRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class TitipPreviewViewModel(
    storeRepository: StoreRepository,
    productRepository: ProductRepository,
    private val consignmentRepository: ConsignmentRepository
) : ViewModel() {

    /**
     * Until the repository emits, readers see an empty list; the upstream stays collected for 5000
     * ms after the last subscriber leaves, so a brief unsubscribe does not restart the query.
     */
    val stores: StateFlow<List<StoreEntity>> = storeRepository.observeAll()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val products: StateFlow<List<ProductEntity>> = productRepository.observeAll()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Compose snapshot state, so UI reading it recomposes when submit changes it.
     */
    var submitting by mutableStateOf(false)

    fun submit(
        storeId: Long,
        lines: List<Pair<Long, Int>>,
        tanggalMillis: Long,
        photoUris: List<String>,
        onDone: (Long) -> Unit
    ) {
        viewModelScope.launch {
            submitting = true
            val id = consignmentRepository.createConsignment(
                storeId,
                lines,
                tanggalMillis,
                photoUris
            )
            submitting = false
            // The id comes from createConsignment, and onDone runs inside the viewModelScope
            // coroutine, which uses the main dispatcher.
            onDone(id)
        }
    }
}
