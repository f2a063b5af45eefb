/*
 * Exposes stored notifications to the UI as a StateFlow and hands the mark-all-read action to the
 * repository on the ViewModel's scope.
 */
package com.syvovio.app.ui.notification

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvovio.app.data.local.entity.NotificationEntity
import com.syvovio.app.data.repository.NotificationRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class NotificationViewModel(
    private val repo: NotificationRepository,
) : ViewModel() {
    /**
     * Starts as an empty list; collection continues five seconds after the last subscriber leaves,
     * so a quick rotation keeps it.
     */
    val notifications: StateFlow<List<NotificationEntity>> =
        repo.observeAll()
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(5_000),
                emptyList(),
            )

    /**
     * Callers can await the returned Job; clearing the ViewModel cancels it.
     */
    fun markAllRead(): Job =
        viewModelScope.launch { repo.markAllRead() }
}
