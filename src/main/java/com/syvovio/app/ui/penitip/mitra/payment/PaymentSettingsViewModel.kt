/*
 * Keeps payment settings screen state: the stored settings, read from the repository as a
 * StateFlow, the selected tab, and save actions that write bank or QRIS details through the
 * repository in background coroutines.
 */
package com.syvovio.app.ui.penitip.mitra.payment

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvovio.app.data.local.entity.PaymentSettingsEntity
import com.syvovio.app.data.repository.PaymentSettingsRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class PaymentSettingsViewModel(
    private val repo: PaymentSettingsRepository
) : ViewModel() {

    /**
     * Holds null until the repository first emits, and stops collecting five seconds after the
     * last subscriber leaves, so a quick configuration change does not restart the upstream.
     */
    val settings: StateFlow<PaymentSettingsEntity?> =
        repo.observe()
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    var tab by mutableStateOf(PaymentTab.BANK)

    fun saveBank(bankName: String, accountNumber: String, accountHolder: String) {
        viewModelScope.launch {
            repo.updateBank(bankName, accountNumber, accountHolder)
        }
    }

    fun saveQris(uri: String?) {
        viewModelScope.launch {
            repo.updateQris(uri)
        }
    }
}
