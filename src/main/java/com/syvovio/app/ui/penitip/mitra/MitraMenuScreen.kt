/*
 * Builds the Mitra tab's menu screen. It collects the stored owner profile as lifecycle-aware
 * state and asks a PremiumViewModel to revalidate premium status each time the screen enters
 * composition. It then renders a scrollable column with a header, a circular avatar and one
 * clickable row per sub-screen. Every row and the avatar only invoke navigation callbacks supplied
 * by the caller. Premium status affects nothing but the Backup row's subtitle.
 */
package com.syvovio.app.ui.penitip.mitra

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.components.Eyebrow
import com.syvovio.app.ui.components.ListRow
import com.syvovio.app.ui.components.ScreenTitle
import com.syvovio.app.ui.components.vmFactory
import com.syvovio.app.ui.penitip.mitra.backup.PremiumViewModel
import com.syvovio.app.ui.theme.lineColor
import com.syvovio.app.ui.theme.paper
import com.syvovio.app.ui.theme.paperDim

/**
 * Mitra tab root. Renders the tab's own section header then the list of sub-screens.
 */
@Composable
fun MitraMenuScreen(
    container: AppContainer,
    onOpenToko: () -> Unit,
    onOpenInventory: () -> Unit,
    onOpenReport: () -> Unit,
    onOpenPayment: () -> Unit,
    onOpenPrinter: () -> Unit,
    onOpenProfile: () -> Unit,
    onOpenBackup: () -> Unit,
) {
    // The initial value of null means the first frames render before the repository emits, so the
    // avatar shows the placeholder glyph until a profile arrives. Collection pauses while the
    // lifecycle is below STARTED.
    val profile by container.profileRepository.observeProfile()
        .collectAsStateWithLifecycle(initialValue = null)

    // viewModel() scopes the instance to the nearest ViewModelStoreOwner, so the factory lambda
    // runs only when no instance exists there yet, and recompositions reuse the same one.
    val premiumVm: PremiumViewModel = viewModel(
        factory = vmFactory { PremiumViewModel(container.premiumRepository) },
    )
    // Re-check status Premium saat layar dibuka.
    LaunchedEffect(Unit) { premiumVm.revalidateNow() }
    val premium by premiumVm.status.collectAsStateWithLifecycle()
    // A null status, meaning not yet known, counts as not premium, so the Backup row shows the
    // plain subtitle until a status with isPremium true arrives.
    val isPremium = premium?.isPremium == true

    // The list is rebuilt on every recomposition, and its order is the on-screen order of the
    // rows. For example, when isPremium flips from false to true, only the seventh row's subtitle
    // changes to carry the Premium suffix.
    val items = listOf(
        MitraItem("🏬", "Toko", "Master data toko & akun login", onOpenToko),
        MitraItem("▦", "Inventory", "Master produk & tracking stok per toko", onOpenInventory),
        MitraItem("▥", "Report", "Riwayat, laporan penjualan, piutang", onOpenReport),
        MitraItem("💳", "Pembayaran", "Rek bank & QRIS statis untuk Collect", onOpenPayment),
        MitraItem("🖨️", "Setting Printer", "Printer Bluetooth default untuk cetak struk", onOpenPrinter),
        MitraItem("⚙", "Profile", "Nama owner, alamat, NPWP", onOpenProfile),
        MitraItem(
            "💾",
            "Backup File",
            if (isPremium) "Export & restore seluruh data lokal · ⭐ Premium aktif"
            else "Export & restore seluruh data lokal",
            onOpenBackup,
        ),
    )
    // Padding is applied before verticalScroll, so the 20dp side margins belong to the scroll
    // container and stay fixed while the content scrolls inside them.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(paper)
            .padding(horizontal = 20.dp)
            .verticalScroll(rememberScrollState()),
    ) {
        Spacer(Modifier.height(16.dp))
        // Section header + avatar. Tapping the avatar opens the Profile sub-screen.
        // Falls back to the 👤 glyph when no photo was picked.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            Column {
                Eyebrow("Menu")
                ScreenTitle("Mitra")
            }
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clip(CircleShape)
                    .background(paperDim)
                    .border(1.dp, lineColor, CircleShape)
                    .clickable(onClick = onOpenProfile),
                contentAlignment = Alignment.Center,
            ) {
                // profile is a delegated property and cannot be smart-cast, so the model argument
                // re-reads profile?.photoUri instead of reusing the checked value.
                if (profile?.photoUri != null) {
                    AsyncImage(
                        model = profile?.photoUri,
                        contentDescription = "Foto Profile",
                        modifier = Modifier.fillMaxSize().clip(CircleShape),
                        contentScale = ContentScale.Crop,
                    )
                } else {
                    Text("👤", fontSize = 18.sp)
                }
            }
        }
        Spacer(Modifier.height(8.dp))
        // The icon and title are joined with two spaces into one title string, and the 9dp bottom
        // padding on each row provides the gap between consecutive rows.
        items.forEach { item ->
            ListRow(
                title = "${item.icon}  ${item.title}",
                subtitle = item.desc,
                onClick = item.onClick,
                modifier = Modifier.padding(bottom = 9.dp),
                trailing = { Text("›") },
            )
        }
        // This trailing space keeps the last row from sitting flush against the bottom edge when
        // scrolled to the end.
        Spacer(Modifier.height(20.dp))
    }
}
