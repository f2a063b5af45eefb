/*
 * Joins one store's stock rows with the product list into selectable options and holds the
 * text-field state of a daily sales form. The UI calls selectProduct before editing, which resets
 * the counts and prefills opname; submit then parses the fields and hands them to the sales update
 * repository.
 */
package com.syvovio.app.ui.toko.update

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvovio.app.di.AppContainer
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class TokoUpdateViewModel(
    private val container: AppContainer,
    private val storeId: Long,
) : ViewModel() {

    /**
     * Recomputes whenever either table emits and starts as an empty list; stays collected for five
     * seconds after the last subscriber leaves.
     */
    val options: StateFlow<List<StoreProductOption>> = combine(
        container.database.storeStockDao().observeByStore(storeId),
        container.database.productDao().observeAll(),
    ) { stocks, products ->
        stocks.mapNotNull { stock ->
            val product = products.firstOrNull { it.id == stock.productId }
            // Stock rows whose product id has no match in the product list are dropped.
            product?.let {
                StoreProductOption(
                    productId = stock.productId,
                    name = it.name,
                    icon = it.icon,
                    sisa = stock.tercatat,
                )
            }
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    var selectedProductId by mutableStateOf<Long?>(null)

    var terjual by mutableStateOf("0")
    var retur by mutableStateOf("0")
    var kadaluarsa by mutableStateOf("0")
    var opname by mutableStateOf("")
    var submitted by mutableStateOf(false)

    fun selectProduct(id: Long, currentSisa: Int) {
        selectedProductId = id
        // The previous product's counts are cleared, so they can't be sent for this one.
        terjual = "0"; retur = "0"; kadaluarsa = "0"
        // Prefilled with the recorded count, e.g. sisa 12 gives "12".
        opname = currentSisa.toString()
    }

    fun submit() {
        // With no product selected, submit does nothing.
        val productId = selectedProductId ?: return
        viewModelScope.launch {
            // Blank or non-numeric fields are sent as 0, e.g. "abc" gives 0.
            container.salesUpdateRepository.submitDailyUpdate(
                storeId,
                productId,
                terjual.toIntOrNull() ?: 0,
                retur.toIntOrNull() ?: 0,
                kadaluarsa.toIntOrNull() ?: 0,
                opname.toIntOrNull() ?: 0,
            )
            // Set only after the repository call returns; if that call throws, submitted stays
            // false.
            submitted = true
        }
    }
}
