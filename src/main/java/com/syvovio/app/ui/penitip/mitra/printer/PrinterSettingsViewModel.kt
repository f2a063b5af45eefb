/*
 * Exposes stored printer settings as a StateFlow, null until first emission, and forwards setting
 * or clearing the default printer to the repository.
 */
package com.syvovio.app.ui.penitip.mitra.printer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvovio.app.data.local.entity.PrinterSettingsEntity
import com.syvovio.app.data.repository.PrinterSettingsRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class PrinterSettingsViewModel(
    private val repo: PrinterSettingsRepository
) : ViewModel() {

    val settings: StateFlow<PrinterSettingsEntity?> =
        repo.observe()
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /**
     * Returns at once; the repository write runs in its own viewModelScope coroutine, so the
     * caller never sees its failure.
     */
    fun setDefault(address: String, name: String) {
        viewModelScope.launch { repo.setDefault(address, name) }
    }

    fun clearDefault() {
        viewModelScope.launch { repo.clearDefault() }
    }
}
