/*
 * Shows the notification list inside a fixed header with a back button, and ends the list with a
 * button that marks every notification as read. The screen gets a NotificationViewModel, collects
 * its notifications flow as state, and draws one NotificationRow per entry, each with an emoji
 * badge chosen by its type. The view model must be created before the flow is read, and each new
 * list the flow emits recomposes the list.
 */
package com.syvovio.app.ui.notification

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.syvovio.app.data.local.entity.NotificationEntity
import com.syvovio.app.data.local.entity.NotificationType
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.components.Eyebrow
import com.syvovio.app.ui.components.SecondaryButton
import com.syvovio.app.ui.components.vmFactory
import com.syvovio.app.ui.theme.amberDim
import com.syvovio.app.ui.theme.greenDim
import com.syvovio.app.ui.theme.ink
import com.syvovio.app.ui.theme.inkSoft
import com.syvovio.app.ui.theme.lineColor
import com.syvovio.app.ui.theme.paper
import com.syvovio.app.ui.theme.white
import com.syvovio.app.util.Formatters

// =============================================================================
// SYVOVIO — NotificationScreen (layar Notifikasi)
// =============================================================================
// Daftar notifikasi dengan ikon emoji berwarna, judul, pesan, waktu, dan
// tombol "Tandai Semua Dibaca".
// =============================================================================

@Composable
fun NotificationScreen(
    container: AppContainer,
    onBack: () -> Unit,
) {
    // The factory lambda runs only when no NotificationViewModel exists yet for this owner, so
    // later recompositions reuse the same instance and its repository.
    val vm: NotificationViewModel = viewModel(factory = vmFactory {
        NotificationViewModel(container.notificationRepository)
    })
    // Collection pauses while the lifecycle is below STARTED, so updates arriving in the
    // background show up only once the screen is visible again.
    val notifications by vm.notifications.collectAsStateWithLifecycle()

    Column(Modifier.fillMaxSize().background(paper)) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack, content = ComposableSingletonsNotificationScreen.backIcon)
            Spacer(Modifier.width(4.dp))
            Column { Eyebrow("Notifikasi"); Text("Pemberitahuan", style = MaterialTheme.typography.titleLarge, color = ink) }
        }

        LazyColumn(Modifier.fillMaxSize().padding(horizontal = 20.dp)) {
            // Keying by id keeps each row's identity when the list changes; LazyColumn rejects
            // duplicate keys, so ids must be unique within the list.
            items(notifications, key = { it.id }) { n -> NotificationRow(n) }
            // The button is the last lazy item, so it scrolls with the list and still appears when
            // there are no notifications.
            item {
                Spacer(Modifier.height(12.dp))
                SecondaryButton("Tandai Semua Dibaca", { vm.markAllRead() })
                Spacer(Modifier.height(20.dp))
            }
        }
    }
}

@Composable
private fun NotificationRow(n: NotificationEntity) {
    // Because the when is used as a value, it must cover every NotificationType, so a new type
    // won't compile until it gets a branch here; three types share amberDim and only
    // JADWAL_AMBIL_UANG uses greenDim.
    val (iconBg, icon) = when (n.type) {
        NotificationType.STOK_MENIPIS -> amberDim to "⚠️"
        NotificationType.HAMPIR_KADALUARSA -> amberDim to "📦"
        NotificationType.BELUM_UPDATE -> amberDim to "⏰"
        NotificationType.JADWAL_AMBIL_UANG -> greenDim to "💰"
    }
    // Modifier order matters: the 5dp vertical padding comes first so it spaces cards apart
    // outside the drawn area, then the background and border outline the card, and the last 12dp
    // padding insets the content inside it.
    Row(
        Modifier.fillMaxWidth().padding(vertical = 5.dp)
            .background(white, RoundedCornerShape(12.dp))
            .border(1.dp, lineColor, RoundedCornerShape(12.dp))
            .padding(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Clipping before the background makes the fill take the 9dp rounded corners; the other
        // order would paint a square tile.
        Box(Modifier.size(32.dp).clip(RoundedCornerShape(9.dp)).background(iconBg), contentAlignment = Alignment.Center) {
            Text(icon, fontSize = 15.sp)
        }
        Spacer(Modifier.width(11.dp))
        Column {
            Text(n.title, fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold, color = ink)
            Text(n.message, fontSize = 11.sp, color = inkSoft, modifier = Modifier.padding(top = 2.dp))
            Text(Formatters.dateTime(n.createdAt), fontSize = 9.5.sp, color = inkSoft, modifier = Modifier.padding(top = 3.dp))
        }
    }
}
