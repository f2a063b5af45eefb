/*
 * Exposes the owner profile as a StateFlow read from the repository and holds Compose text state
 * for an edit form. The form fields start empty, and this class never fills them from the profile.
 * Each save method launches a viewModelScope coroutine that reads the current fields, trims them
 * and writes them through the repository. The callback runs only after that write returns.
 */
package com.syvovio.app.ui.penitip.mitra.profile

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvovio.app.data.local.entity.OwnerProfileEntity
import com.syvovio.app.data.repository.ProfileRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ProfileViewModel(
    private val repo: ProfileRepository
) : ViewModel() {

    /**
     * Holds null until the repository first emits; collection stays active for 5 seconds after the
     * last collector leaves.
     */
    val profile: StateFlow<OwnerProfileEntity?> = repo.observeProfile()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    // ── Edit form state ───────────────────────────────────────────
    var nameInput    by mutableStateOf("")
    var emailInput   by mutableStateOf("")
    var alamatInput  by mutableStateOf("")
    var kotaInput    by mutableStateOf("")
    var provinsiInput by mutableStateOf("")
    var npwpInput    by mutableStateOf("")

    /**
     * If updateOwnerName throws, the coroutine stops and onDone is never called.
     */
    fun saveName(onDone: () -> Unit) {
        viewModelScope.launch {
            repo.updateOwnerName(nameInput.trim())
            onDone()
        }
    }

    /**
     * Also writes the name, so it overlaps with saveName.
     */
    fun saveBusinessInfo(onDone: () -> Unit) {
        viewModelScope.launch {
            repo.updateBusinessInfo(
                name     = nameInput.trim(),
                email    = emailInput.trim(),
                alamat   = alamatInput.trim(),
                kota     = kotaInput.trim(),
                provinsi = provinsiInput.trim(),
                npwp     = npwpInput.trim(),
            )
            onDone()
        }
    }

    /**
     * Passes the uri untrimmed and gives no completion callback.
     */
    fun savePhoto(uri: String) {
        viewModelScope.launch { repo.updatePhoto(uri) }
    }
}
