/*
 * Exposes the owner profile and runs manual backup export and import to or from a URI through the
 * profile repository. Each operation launches in the view model scope and clears its own error
 * first. It then sets a done flag on success or an error message on failure. These flags and
 * errors are Compose state that the UI reads directly.
 */
package com.syvovio.app.ui.penitip.mitra.backup

import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvovio.app.data.local.entity.OwnerProfileEntity
import com.syvovio.app.data.repository.ProfileRepository
import com.syvovio.app.util.BackupException
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** Ekspor/impor backup manual. */
class BackupViewModel(private val repo: ProfileRepository) : ViewModel() {
    /**
     * Stays null until the repository emits, and keeps collecting for five seconds after the last
     * subscriber leaves.
     */
    val profile: StateFlow<OwnerProfileEntity?> = repo.observeProfile()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    var exportDone by mutableStateOf(false)
    var importDone by mutableStateOf(false)
    var exportError by mutableStateOf<String?>(null)
    var importError by mutableStateOf<String?>(null)

    fun exportTo(uri: Uri) {
        viewModelScope.launch {
            // Cleared before the call so a retry hides the old error, but the done flag is not
            // reset.
            exportError = null
            try {
                repo.exportBackup(uri)
                exportDone = true
            } catch (e: BackupException) {
                exportError = e.message
            } catch (e: Exception) {
                // Other failures get a generic message, using the exception class name when the
                // message is null.
                exportError = "Gagal membuat file backup: ${e.message ?: e::class.simpleName}"
            }
        }
    }

    fun importFrom(uri: Uri) {
        viewModelScope.launch {
            importError = null
            try {
                repo.importBackup(uri)
                importDone = true
            } catch (e: BackupException) {
                importError = e.message
            } catch (e: Exception) {
                importError = "Gagal memulihkan data: ${e.message ?: e::class.simpleName}"
            }
        }
    }

    fun suggestedFileName(): String = repo.suggestedBackupFileName()
}
