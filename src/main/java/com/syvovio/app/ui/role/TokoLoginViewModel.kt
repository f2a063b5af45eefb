/*
 * Holds the store login form's state as Compose snapshot state, so the screen recomposes when any
 * field changes, and runs sign-in against StoreRepository in viewModelScope. login raises loading,
 * clears error, awaits the repository, then either passes the store id to the callback or sets a
 * message.
 */
package com.syvovio.app.ui.role

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.syvovio.app.data.repository.StoreRepository

import kotlinx.coroutines.launch

class TokoLoginViewModel(private val storeRepository: StoreRepository) : ViewModel() {
    var email by mutableStateOf("")
    var password by mutableStateOf("")
    var error by mutableStateOf<String?>(null)
    var loading by mutableStateOf(false)

    fun login(onSuccess: (storeId: Long) -> Unit) {
        viewModelScope.launch {
            loading = true
            error = null
            // The email is trimmed of surrounding spaces, but the password is sent exactly as
            // typed.
            val store = storeRepository.login(email.trim(), password)
            loading = false
            if (store != null) {
                onSuccess(store.id)
            } else {
                error = "Email atau password salah, atau toko belum punya akun."
            }
        }
    }
}
