package com.syvovio.app.ui.toko.riwayat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.syvovio.app.data.local.entity.ActivityLogEntity
import com.syvovio.app.di.AppContainer

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

/**
 * Riwayat (log) aktivitas toko.
 *
 * Exposes the store's activity log entries as a live [StateFlow] backed by
 * the activity log DAO, filtered by the caller's storeId.
 */
class TokoRiwayatViewModel(
    container: AppContainer,
    storeId: Long,
) : ViewModel() {

    /**
     * WhileSubscribed(5_000) keeps the DAO query alive five seconds after the last collector
     * leaves, so a quick resubscribe reuses it; emits an empty list until the first load.
     */
    val logs: StateFlow<List<ActivityLogEntity>> = container.database.activityLogDao()
        .observeByStore(storeId)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
}
