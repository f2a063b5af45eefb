/*
 * Holds a store form's fields as Compose state. When an id is given, init fills them once from the
 * repository in the background. save trims the text fields and hands everything to the repository,
 * then calls back.
 */
package com.syvovio.app.ui.penitip.mitra.toko

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvovio.app.data.repository.StoreRepository
import kotlinx.coroutines.launch

class TokoFormViewModel(
    private val storeRepository: StoreRepository,
    private val editingId: Long?,
) : ViewModel() {

    var name by mutableStateOf("")
    var alamat by mutableStateOf("")
    var email by mutableStateOf("")
    var accountEnabled by mutableStateOf(false)
    var password by mutableStateOf("")
    var isActive by mutableStateOf(true)
    /**
     * True at once when no id is given; otherwise it becomes true only after the fetch in init
     * ends, even if no store was found.
     */
    var loaded by mutableStateOf(editingId == null)

    init {
        if (editingId != null) {
            viewModelScope.launch {
                storeRepository.getById(editingId)?.let { store ->
                    name = store.name
                    alamat = store.alamat
                    email = store.email
                    accountEnabled = store.hasAccount
                    isActive = store.isActive
                }
                loaded = true
            }
        }
    }

    fun isValid(): Boolean = name.isNotBlank()

    fun save(onDone: () -> Unit) {
        viewModelScope.launch {
            // A blank password field is passed as null. onDone runs only after saveStore returns,
            // so a thrown error skips it.
            storeRepository.saveStore(
                id = editingId,
                name = name.trim(),
                alamat = alamat.trim(),
                email = email.trim(),
                accountEnabled = accountEnabled,
                newPassword = password.ifBlank { null },
                isActive = isActive,
            )
            onDone()
        }
    }
}
