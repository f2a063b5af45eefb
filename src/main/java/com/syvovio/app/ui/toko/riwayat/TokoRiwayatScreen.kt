/*
 * Shows one store's activity log as a scrolling timeline. The screen gets a view model built by a
 * factory from the container and store id, then collects its logs flow with lifecycle awareness,
 * so each new list recomposes the screen. A fixed header item comes first, then one row per log
 * entry, then a bottom spacer. Each row pairs a small dot with the entry's title, subtitle and
 * formatted timestamp.
 */
package com.syvovio.app.ui.toko.riwayat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.syvovio.app.data.local.entity.ActivityLogEntity
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.components.vmFactory
import com.syvovio.app.ui.theme.ink
import com.syvovio.app.ui.theme.inkSoft
import com.syvovio.app.ui.theme.paper
import com.syvovio.app.util.Formatters

@Composable
fun TokoRiwayatScreen(container: AppContainer, storeId: Long?) {
    // With no store id the screen returns before creating a view model, so nothing is drawn and no
    // logs are loaded.
    if (storeId == null) return

    // The factory only runs when no view model of this class exists yet for the current owner; a
    // later call with a different storeId gets the existing instance back.
    val vm: TokoRiwayatViewModel = viewModel(
        factory = vmFactory { TokoRiwayatViewModel(container, storeId) },
    )

    // Read list of activity logs
    val logs by vm.logs.collectAsStateWithLifecycle()

    Column(Modifier.fillMaxSize().background(paper)) {

        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(horizontal = 20.dp),
        ) {
            // Judul Riwayat Aktivitas
            item {
                Column(Modifier.padding(vertical = 12.dp)) {
                    Text(
                        "RIWAYAT AKTIVITAS",
                        style = MaterialTheme.typography.labelSmall,
                        color = inkSoft,
                        fontSize = 9.5.sp,
                        letterSpacing = 2.sp,
                    )
                    Spacer(Modifier.height(4.dp))
                    Text(
                        "Laporan sistem menyeluruh",
                        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                        color = ink,
                        fontSize = 20.sp,
                    )
                }
            }

            // Keying rows by log id keeps each row's identity when the list changes, and two
            // entries with the same id would make the lazy list throw.
            items(logs, key = { it.id }) { log ->
                RiwayatTokoRow(log)
            }

            // Extra space after the last row keeps it clear of the screen's bottom edge.
            item { Spacer(Modifier.height(24.dp)) }
        }
    }
}

@Composable
private fun RiwayatTokoRow(log: ActivityLogEntity) {
    // Top alignment keeps the dot level with the title's first line instead of centring it on all
    // three text lines.
    Row(
        modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Circle marker on the left
        Box(
            modifier = Modifier
                .size(9.dp)
                .background(ink, CircleShape),
        )

        Spacer(Modifier.width(12.dp))

        // Event info texts
        Column {
            Text(
                log.title,
                color = ink,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                log.subtitle,
                modifier = Modifier.padding(top = 2.dp),
                color = inkSoft,
                fontSize = 11.5.sp,
            )
            // The raw timestamp is turned into display text by Formatters.dateTime.
            Text(
                Formatters.dateTime(log.timestamp),
                modifier = Modifier.padding(top = 3.dp),
                color = inkSoft,
                fontSize = 10.sp,
            )
        }
    }
}
