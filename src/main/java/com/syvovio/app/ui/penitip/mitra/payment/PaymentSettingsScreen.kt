/*
 * Shows a screen for editing a partner's payment details in two tabs: a bank account and a static
 * QRIS image. Settings are read from and saved through a view model built on the container's
 * payment settings repository. The screen collects the view model's settings flow with lifecycle
 * awareness and passes each field down as a plain value. Each tab keeps its own editable copy and
 * reports changes through a save callback. The QRIS tab picks an image with the system document
 * picker, copies it into app storage and saves the copy's URI string.
 */
package com.syvovio.app.ui.penitip.mitra.payment

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.components.Eyebrow
import com.syvovio.app.ui.components.PrimaryButton
import com.syvovio.app.ui.components.ScreenTitle
import com.syvovio.app.ui.components.SecondaryButton
import com.syvovio.app.ui.components.SegmentedTabs
import com.syvovio.app.ui.components.UploadBox
import com.syvovio.app.ui.components.vmFactory
import com.syvovio.app.ui.theme.inkSoft
import com.syvovio.app.ui.theme.lineColor
import com.syvovio.app.ui.theme.paper
import com.syvovio.app.ui.theme.white
import com.syvovio.app.util.PhotoUtil

/** Master data: metode pembayaran Mitra (tab Rek Bank & QRIS). */
@Composable
fun PaymentSettingsScreen(container: AppContainer, onBack: () -> Unit) {
    // The factory lambda runs only when no view model of this type exists yet for the current
    // owner, so recomposition reuses the same instance and repository.
    val vm: PaymentSettingsViewModel = viewModel(factory = vmFactory { PaymentSettingsViewModel(container.paymentSettingsRepository) })
    // Settings can be null, for example before anything is loaded or saved. Every field is
    // therefore read with safe calls, so bank fields start as empty strings and the QRIS tab shows
    // the upload box.
    val settings by vm.settings.collectAsStateWithLifecycle()

    Column(Modifier.fillMaxSize().background(paper).padding(horizontal = 20.dp).verticalScroll(rememberScrollState())) {
        Spacer(Modifier.height(16.dp))
        Eyebrow("Master Data")
        ScreenTitle("Pembayaran")
        SecondaryButton("← Kembali ke Mitra", onBack)
        Spacer(Modifier.height(14.dp))
        Text(
            "Dua pengaturan ini otomatis dipakai di layar Collect saat mengambil dana dari toko.",
            color = inkSoft, fontSize = 11.5.sp, modifier = Modifier.padding(bottom = 14.dp),
        )
        // Tabs are mapped by index: 0 means BANK and any other index means QRIS. The selected
        // index is derived from vm.tab the same way, so both directions stay consistent.
        SegmentedTabs(listOf("Rek Bank", "QRIS"), if (vm.tab == PaymentTab.BANK) 0 else 1,
            { i -> vm.tab = if (i == 0) PaymentTab.BANK else PaymentTab.QRIS }, Modifier.padding(bottom = 16.dp))

        if (vm.tab == PaymentTab.BANK) {
            BankTab(
                bankName = settings?.bankName.orEmpty(),
                accountNumber = settings?.bankAccountNumber.orEmpty(),
                accountHolder = settings?.bankAccountHolder.orEmpty(),
                onSave = vm::saveBank,
            )
        } else {
            QrisTab(qrisUri = settings?.qrisImageUri, onSave = vm::saveQris)
        }
    }
}

@Composable
private fun BankTab(bankName: String, accountNumber: String, accountHolder: String, onSave: (String, String, String) -> Unit) {
    // Keying remember on the incoming value resets the local edit whenever the stored value
    // changes. Until Save is pressed, typing changes only this local state and nothing is
    // persisted.
    var bank by remember(bankName) { mutableStateOf(bankName) }
    var noRek by remember(accountNumber) { mutableStateOf(accountNumber) }
    var nama by remember(accountHolder) { mutableStateOf(accountHolder) }
    Column {
        // Non-digit characters are dropped on every change, so pasting "123-456" leaves "123456".
        // The number is kept as text, so leading zeros survive.
        OutlinedTextField(value = noRek, onValueChange = { noRek = it.filter { c -> c.isDigit() } }, label = { Text("No. Rekening") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), modifier = Modifier.fillMaxWidth())
        Spacer(Modifier.height(10.dp))
        OutlinedTextField(value = bank, onValueChange = { bank = it }, label = { Text("Nama Bank") }, modifier = Modifier.fillMaxWidth())
        Spacer(Modifier.height(10.dp))
        OutlinedTextField(value = nama, onValueChange = { nama = it }, label = { Text("Atas Nama") }, modifier = Modifier.fillMaxWidth())
        Spacer(Modifier.height(16.dp))
        // Save is enabled only when all three fields hold non-whitespace text. Values are passed
        // untrimmed in the order bank, number, holder, which differs from the order the fields
        // appear on screen.
        val canSave = noRek.isNotBlank() && bank.isNotBlank() && nama.isNotBlank()
        PrimaryButton("Simpan Rek Bank", { onSave(bank, noRek, nama) }, enabled = canSave)
    }
}

@Composable
private fun QrisTab(qrisUri: String?, onSave: (String?) -> Unit) {
    val context = LocalContext.current
    // OpenDocument returns a URI that can carry a persistable grant. The callback receives null
    // when the user cancels, in which case nothing is saved.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        uri?.let {
            // Tahan izin baca persisten untuk URI yang dipilih.
            runCatching {
                // runCatching swallows the exception thrown when the provider offers no
                // persistable permission, so the copy step still runs.
                context.contentResolver.takePersistableUriPermission(it, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            // Salin ke penyimpanan app; kalau gagal nyalin, jangan simpan.
            val stored = PhotoUtil.copyToAppStorage(context, it) ?: return@rememberLauncherForActivityResult
            // The copied file's URI is saved instead of the picked one, so the image shown later
            // does not depend on the original document staying reachable.
            onSave(stored.toString())
        }
    }
    Column {
        Text("QRIS STATIS", color = inkSoft, style = MaterialTheme.typography.labelSmall, modifier = Modifier.padding(bottom = 6.dp))
        // Only null counts as "no image". Any non-null string, even an unreadable one, shows the
        // preview box with replace and remove buttons.
        if (qrisUri != null) {
            Box(
                Modifier.fillMaxWidth().aspectRatio(1f).border(1.5.dp, lineColor, RoundedCornerShape(14.dp)).background(white, RoundedCornerShape(14.dp)),
                contentAlignment = Alignment.Center,
            ) {
                // Coil loads the saved URI string directly. ContentScale.Fit keeps the whole QR
                // code visible inside the square box without cropping.
                AsyncImage(model = qrisUri, contentDescription = "QRIS", contentScale = ContentScale.Fit,
                    modifier = Modifier.fillMaxSize().padding(16.dp))
            }
            Spacer(Modifier.height(10.dp))
            SecondaryButton("Ganti Gambar QRIS", { picker.launch(arrayOf("image/*")) })
            Spacer(Modifier.height(8.dp))
            // Removal sends null through the same callback used for a new image, and the view
            // model handles clearing it.
            SecondaryButton("Hapus QRIS", { onSave(null) })
        } else {
            UploadBox("Pilih gambar QRIS statis dari galeri", { picker.launch(arrayOf("image/*")) })
        }
        Spacer(Modifier.height(10.dp))
        Text("Gambar QRIS ini akan ditampilkan ke toko saat memilih metode pembayaran QRIS di layar Collect.",
            color = inkSoft, fontSize = 11.sp)
    }
}
