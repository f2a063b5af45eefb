/*
 * Exposes the product list and the store stock rows as StateFlows read from the repositories, and
 * holds Compose state for the active tab and for a product add/edit form. openAdd or openEdit
 * fills the form fields and opens the form. save sends the trimmed fields to saveProduct and
 * closes the form once that call returns. delete asks the repository to remove a product; when the
 * repository returns false, it sets a message that stays until dismissDeleteBlockedMessage clears
 * it.
 */
package com.syvovio.app.ui.penitip.mitra.inventory

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvovio.app.data.local.entity.ProductEntity
import com.syvovio.app.data.model.StoreStockRow
import com.syvovio.app.data.repository.ProductRepository
import com.syvovio.app.data.repository.StockRepository
import com.syvovio.app.util.Formatters
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** Daftar ikon emoji untuk produk. */
val PRODUK_ICON_OPTIONS = listOf(
    "☕", "🌶️", "🥔", "🍵", "🍪", "🍫",
    "🥤", "🧃", "🍯", "🥫", "🧀", "🥖",
    "🍞", "🥐", "🍩", "🍰", "🧁", "🥜",
)

class InventoryViewModel(
    private val productRepository: ProductRepository,
    stockRepository: StockRepository,
) : ViewModel() {

    /** Tab aktif. */
    var tab by mutableStateOf(InventoryTab.PRODUK)

    // WhileSubscribed(5000) keeps the upstream collection running for five seconds after the last
    // collector leaves, so a brief gap does not restart it. The empty list is the value until the
    // first emission.
    val products: StateFlow<List<ProductEntity>> = productRepository
        .observeAll()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Uses the same sharing policy as products and also starts empty.
    val stockRows: StateFlow<List<StoreStockRow>> = stockRepository
        .observeStockRows()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /* ---------- Form produk ---------- */
    var formOpen by mutableStateOf(false)
    /** Produk yang sedang diedit; null berarti menambah produk baru. */
    var editing by mutableStateOf<ProductEntity?>(null)
    var name by mutableStateOf("")
    // Held as raw text. save parses it with toLongOrNull, so an entry such as "12a", or a blank
    // field, is saved as 0.
    var price by mutableStateOf("")
    var icon by mutableStateOf(PRODUK_ICON_OPTIONS.first())
    var isActive by mutableStateOf(true)

    /** Pesan error bila hapus ditolak (produk punya riwayat transaksi). */
    var deleteBlockedMessage by mutableStateOf<String?>(null)

    fun openAdd() {
        editing = null
        name = ""
        price = ""
        icon = PRODUK_ICON_OPTIONS.first()
        isActive = true
        formOpen = true
    }

    fun openEdit(p: ProductEntity) {
        // Keeping the entity lets save reuse its id and photoUri.
        editing = p
        name = p.name
        price = p.price.toString()
        icon = p.icon
        isActive = p.isActive
        formOpen = true
    }

    fun closeForm() { formOpen = false }

    /** SKU auto-generate dari nama. */
    val sku: String get() = Formatters.generateSku(name)

    fun save() {
        viewModelScope.launch {
            // In add mode editing is null, so both id and photoUri are passed as null.
            productRepository.saveProduct(
                id = editing?.id,
                name = name.trim(),
                sku = sku,
                price = price.toLongOrNull() ?: 0L,
                icon = icon,
                photoUri = editing?.photoUri,
                isActive = isActive,
            )
            // Reached only after saveProduct returns. If saveProduct throws, this line is skipped
            // and the form stays open.
            formOpen = false
        }
    }

    /** Hapus produk; bila repo menolak (punya riwayat transaksi), pesan diset untuk UI. */
    fun delete(p: ProductEntity) {
        viewModelScope.launch {
            val ok = productRepository.delete(p)
            if (!ok) deleteBlockedMessage =
                "\"${p.name}\" sudah punya riwayat transaksi (Titip/Collect), tidak bisa dihapus. Nonaktifkan saja lewat Edit."
        }
    }

    fun dismissDeleteBlockedMessage() { deleteBlockedMessage = null }
}
