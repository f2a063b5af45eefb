/*
 * Shows the stores from TokoListViewModel in a lazy list, with a button to add a store and, per
 * row, buttons to show its QR code, edit it or delete it. A row's delete button calls askDelete
 * with the store id. While the view model's pendingDeleteId equals a store's id, that store's row
 * is replaced in place by a confirmation row whose buttons call cancelDelete or confirmDelete. The
 * QR dialog is driven by state local to this composable. The "cannot delete" dialog appears
 * whenever the view model's deleteBlockedMessage is non-null.
 */
package com.syvovio.app.ui.penitip.mitra.toko

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.QrCode
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.syvovio.app.data.local.entity.StoreEntity
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.components.BadgeTone
import com.syvovio.app.ui.components.Eyebrow
import com.syvovio.app.ui.components.ListRow
import com.syvovio.app.ui.components.PrimaryButton
import com.syvovio.app.ui.components.ScreenTitle
import com.syvovio.app.ui.components.SectionLabel
import com.syvovio.app.ui.components.StatusBadge
import com.syvovio.app.ui.components.vmFactory
import com.syvovio.app.ui.theme.ink
import com.syvovio.app.ui.theme.inkSoft
import com.syvovio.app.ui.theme.monoNumbers
import com.syvovio.app.ui.theme.paper
import com.syvovio.app.util.QrCodeGenerator

@Composable
fun TokoListScreen(
    container: AppContainer,
    onBack: () -> Unit,
    onAddNew: () -> Unit,
    onEdit: (Long) -> Unit
) {
    // viewModel returns the instance already held by the current ViewModelStoreOwner, so the
    // factory lambda, and with it container.storeRepository, is only used when no instance exists
    // yet.
    val vm = viewModel<TokoListViewModel>(factory = vmFactory { TokoListViewModel(container.storeRepository) })
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so the
    // list does not update while the screen is in the background.
    val stores by vm.stores.collectAsStateWithLifecycle()
    // Read once per composition and compared with every store id below; because ids are also the
    // list keys and must be unique, at most one row shows the confirmation.
    val pendingDelete = vm.pendingDeleteId.value
    // Held with remember, not rememberSaveable, so an open QR dialog closes after a configuration
    // change recreates the composition.
    var qrStore by remember { mutableStateOf<StoreEntity?>(null) }

    Column(Modifier.fillMaxSize().background(paper).padding(horizontal = 20.dp)) {
        Spacer(Modifier.height(16.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack, modifier = Modifier.size(32.dp)) {
                Icon(Icons.AutoMirrored.Outlined.ArrowBack, null, tint = ink, modifier = Modifier.size(18.dp))
            }
            Spacer(Modifier.width(4.dp))
        }
        Eyebrow("Master Data")
        ScreenTitle("Toko")
        PrimaryButton("+ Tambah Toko", onAddNew, Modifier.padding(bottom = 18.dp))

        // The count follows the collected list, for example three stores give "3 toko terdaftar".
        SectionLabel("${stores.size} toko terdaftar", "akun")
        LazyColumn(Modifier.fillMaxSize()) {
            // Keying by id keeps each row's identity across list updates; LazyColumn throws if two
            // stores share an id.
            items(stores, key = { it.id }) { store ->
                if (pendingDelete == store.id) {
                    DeleteConfirmRow(store, onCancel = { vm.cancelDelete() }, onConfirm = { vm.confirmDelete(store) })
                } else {
                    TokoRow(store, onEdit = { onEdit(store.id) }, onDelete = { vm.askDelete(store.id) }, onShowQr = { qrStore = store })
                }
            }
            // Extra space after the last row so it does not sit against the bottom edge.
            item { Spacer(Modifier.height(22.dp)) }
        }
    }

    // The dialog shows the store object captured at click time; dismissing it sets qrStore back to
    // null, which removes the dialog on the next composition.
    qrStore?.let { StoreQrDialog(it, onDismiss = { qrStore = null }) }

    // Penjelas kalau hapus ditolak.
    if (vm.deleteBlockedMessage != null) {
        // Both the outside-tap dismissal and the Oke button go through
        // dismissDeleteBlockedMessage, so the message is cleared the same way either way.
        AlertDialog(
            onDismissRequest = { vm.dismissDeleteBlockedMessage() },
            confirmButton = { TextButton(onClick = { vm.dismissDeleteBlockedMessage() }) { Text("Oke", color = ink, fontSize = 12.5.sp) } },
            title = { Text("Tidak bisa dihapus") },
            text = { Text(vm.deleteBlockedMessage ?: "", color = ink, fontSize = 13.sp) },
        )
    }
}

@Composable
private fun StoreQrDialog(store: StoreEntity, onDismiss: () -> Unit) {
    // The dialog has only a confirm button, which just closes it; nothing here changes the store.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Tutup", color = ink, fontSize = 12.5.sp) } },
        title = { Text("QR Toko — ${store.name}") },
        text = {
            Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.fillMaxWidth()) {
                // isBlank also covers codes made only of whitespace, so no QR is generated for
                // them and the user is told to save the store again.
                if (store.qrCode.isBlank()) {
                    Text(
                        "Toko ini belum punya kode QR — edit lalu simpan ulang untuk membuatnya.",
                        color = inkSoft, fontSize = 12.5.sp,
                    )
                } else {
                    // Keyed on the code string, so the bitmap is generated once per code rather
                    // than on every recomposition; it is drawn at 180.dp whatever size the
                    // generator returns.
                    val bmp = remember(store.qrCode) { QrCodeGenerator.generate(store.qrCode, 400) }
                    Image(
                        bitmap = bmp.asImageBitmap(),
                        contentDescription = "QR Toko",
                        modifier = Modifier.size(180.dp),
                    )
                    Spacer(Modifier.height(10.dp))
                    // The raw code is printed in the monospace number font under the image so it
                    // can be read and checked by eye.
                    Text(store.qrCode, color = inkSoft, fontSize = 11.sp, fontFamily = monoNumbers)
                    Spacer(Modifier.height(8.dp))
                    Text(
                        "Tempel/print QR ini di toko — di-scan lewat tombol + di Collect.",
                        color = inkSoft, fontSize = 11.sp, textAlign = TextAlign.Center,
                    )
                }
            }
        },
    )
}

@Composable
private fun TokoRow(store: StoreEntity, onEdit: () -> Unit, onDelete: () -> Unit, onShowQr: () -> Unit) {
    // Inactive stores get a "(nonaktif)" suffix, 0.55 alpha and a nonaktif badge instead of the
    // account badge. An active store with hasAccount shows "✓ akun aktif" in green, and one
    // without shows "tanpa akun" in amber.
    val active = store.isActive
    ListRow(
        title = if (active) store.name else "${store.name} (nonaktif)",
        subtitle = store.alamat,
        detail = store.email.ifBlank { "belum ada email" },
        modifier = Modifier.padding(bottom = 9.dp).let { if (active) it else it.alpha(0.55f) },
        trailing = {
            Column(horizontalAlignment = Alignment.End) {
                if (!active) {
                    StatusBadge("nonaktif", BadgeTone.STAMP)
                    Spacer(Modifier.height(6.dp))
                } else {
                    StatusBadge(
                        if (store.hasAccount) "✓ akun aktif" else "tanpa akun",
                        if (store.hasAccount) BadgeTone.GREEN else BadgeTone.AMBER,
                    )
                    Spacer(Modifier.height(6.dp))
                }
                // The QR, edit and delete buttons appear for inactive stores too, so they can
                // still be edited or deleted.
                Row(verticalAlignment = Alignment.Top) {
                    IconButton(onClick = onShowQr, modifier = Modifier.size(28.dp)) {
                        Icon(Icons.Outlined.QrCode, null, tint = inkSoft, modifier = Modifier.size(16.dp))
                    }
                    Spacer(Modifier.width(4.dp))
                    IconButton(onClick = onEdit, modifier = Modifier.size(28.dp)) {
                        Icon(Icons.Outlined.Edit, null, tint = inkSoft, modifier = Modifier.size(16.dp))
                    }
                    Spacer(Modifier.width(4.dp))
                    IconButton(onClick = onDelete, modifier = Modifier.size(28.dp)) {
                        // The delete icon uses ink at 0.7 alpha instead of inkSoft, so it stands
                        // out slightly from the other two actions.
                        Icon(Icons.Outlined.Delete, null, tint = ink.copy(alpha = 0.7f), modifier = Modifier.size(16.dp))
                    }
                }
            }
        },
    )
}

/** Baris konfirmasi hapus di tempat, bukan popup. */
@Composable
private fun DeleteConfirmRow(store: StoreEntity, onCancel: () -> Unit, onConfirm: () -> Unit) {
    // The subtitle warns that the store's consignment and stock data go with it, so the user sees
    // that before pressing Hapus.
    ListRow(
        title = "Hapus ${store.name}?",
        subtitle = "Data konsinyasi & stok toko ini akan ikut hilang",
        modifier = Modifier.padding(bottom = 9.dp),
        trailing = {
            Row(verticalAlignment = Alignment.Top) {
                // Batal uses the softer color and Hapus the full ink color, so the destructive
                // choice is the more prominent one.
                TextButton(onClick = onCancel) {
                    Text("Batal", color = inkSoft, fontSize = 12.sp)
                }
                TextButton(onClick = onConfirm) {
                    Text("Hapus", color = ink, fontSize = 12.sp)
                }
            }
        },
    )
}
