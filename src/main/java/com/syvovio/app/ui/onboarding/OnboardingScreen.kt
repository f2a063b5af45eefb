/*
 * Draws the first-run setup wizard, one page per step of the view model. Its fields are bound
 * straight to view-model properties, and its buttons move forward, skip or finish. All state lives
 * in OnboardingViewModel: the screen reads vm.step to pick a page, writes field edits back, and
 * leaves moving between steps to vm.next, vm.skipToEnd and vm.finish. A QRIS image chosen in the
 * document picker is first copied into app storage, and only the stored copy's URI is kept.
 */
package com.syvovio.app.ui.onboarding

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.components.Eyebrow
import com.syvovio.app.ui.components.ListRow
import com.syvovio.app.ui.components.PrimaryButton
import com.syvovio.app.ui.components.ScreenTitle
import com.syvovio.app.ui.components.SecondaryButton
import com.syvovio.app.ui.components.vmFactory
import com.syvovio.app.ui.penitip.mitra.inventory.PRODUK_ICON_OPTIONS
import com.syvovio.app.ui.theme.inkSoft
import com.syvovio.app.ui.theme.paper
import com.syvovio.app.ui.theme.PrimaryDim
import com.syvovio.app.ui.theme.white
import com.syvovio.app.util.PhotoUtil

/**
 * This list is indexed by vm.step, so it must hold one title for each step from 0 to 5; a step
 * outside that range throws here.
 */
private val STEP_TITLES = listOf(
    "Selamat Datang", "Info Bisnis", "Toko Pertama", "Produk Pertama", "Pembayaran", "Siap Dipakai",
)

/** Setup wizard, steps 0–5 of [OnboardingViewModel]; each "Lanjut" saves its page. */
@Composable
fun OnboardingScreen(container: AppContainer, onDone: () -> Unit) {
    val vm: OnboardingViewModel = viewModel(factory = vmFactory { OnboardingViewModel(container) })
    val context = LocalContext.current
    // A cancelled pick gives null and changes nothing. If copying fails and copyToAppStorage
    // returns null, qrisUri keeps its old value.
    val qrisPicker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        uri?.let { PhotoUtil.copyToAppStorage(context, it)?.let { stored -> vm.qrisUri = stored.toString() } }
    }

    Column(
        Modifier.fillMaxSize().background(paper).padding(horizontal = 20.dp).verticalScroll(rememberScrollState()),
    ) {
        Spacer(Modifier.height(20.dp))
        // The counter shows the raw step, so the welcome page reads "Langkah 0 dari 5" and the
        // last page "Langkah 5 dari 5".
        Eyebrow("Langkah ${vm.step} dari 5")
        ScreenTitle(STEP_TITLES[vm.step])
        when (vm.step) {
            0 -> Hint("Atur bisnis, toko, produk, dan pembayaran dalam beberapa langkah. Semua bisa diubah nanti.")
            1 -> {
                Field("Nama Pemilik", vm.ownerName) { vm.ownerName = it }
                Field("Alamat", vm.alamat) { vm.alamat = it }
                Field("Kota", vm.kota) { vm.kota = it }
                Field("Provinsi", vm.provinsi) { vm.provinsi = it }
                Field("NPWP", vm.npwp) { vm.npwp = it }
            }
            2 -> {
                Field("Nama Toko", vm.tokoName) { vm.tokoName = it }
                Field("Alamat Toko", vm.tokoAlamat) { vm.tokoAlamat = it }
                Field("Email Login Toko", vm.tokoEmail) { vm.tokoEmail = it }
                // Tapping the row and flipping the switch both change the same flag.
                ListRow(
                    title = "Buat akun login toko",
                    onClick = { vm.tokoAccountEnabled = !vm.tokoAccountEnabled },
                    trailing = { Switch(vm.tokoAccountEnabled, { vm.tokoAccountEnabled = it }) },
                    modifier = Modifier.padding(bottom = 12.dp),
                )
                // The password field shows only while account creation is on. Switching it off
                // hides the field but leaves tokoPassword as typed.
                if (vm.tokoAccountEnabled) Field("Password Toko", vm.tokoPassword, password = true) { vm.tokoPassword = it }
            }
            3 -> {
                Field("Nama Produk", vm.produkName) { vm.produkName = it }
                // Only digits are kept, so a pasted "15.000" becomes "15000". The number keyboard
                // alone would not stop other characters from being pasted.
                Field("Harga Jual (Rp)", vm.produkHarga, digits = true) { vm.produkHarga = it.filter(Char::isDigit) }
                Hint("SKU: ${vm.produkSku.ifBlank { "-" }}")
                // Icon choices are laid out six to a row; 14 options, for example, give rows of 6,
                // 6 and 2.
                PRODUK_ICON_OPTIONS.chunked(6).forEach { row -> Row(Modifier.padding(bottom = 8.dp), Arrangement.spacedBy(8.dp)) {
                    row.forEach { icon ->
                        Box(
                            Modifier.size(40.dp)
                                .background(if (icon == vm.produkIcon) PrimaryDim else white, RoundedCornerShape(9.dp))
                                .clickable { vm.produkIcon = icon },
                            contentAlignment = Alignment.Center,
                        ) { Text(icon, fontSize = 18.sp) }
                    }
                } }
                Spacer(Modifier.height(12.dp))
            }
            4 -> {
                Field("Nama Bank", vm.bankName) { vm.bankName = it }
                Field("No. Rekening", vm.bankAccountNumber, digits = true) { vm.bankAccountNumber = it.filter(Char::isDigit) }
                Field("Atas Nama", vm.bankAccountHolder) { vm.bankAccountHolder = it }
                // The label shows whether a QRIS image is already set. The picker accepts any
                // image type.
                SecondaryButton(if (vm.qrisUri == null) "Pilih Gambar QRIS" else "QRIS dipilih ✓ — Ganti", { qrisPicker.launch(arrayOf("image/*")) })
                Spacer(Modifier.height(12.dp))
            }
            else -> Hint("Data awal tersimpan. Lanjut pilih peran untuk mulai memakai aplikasi.")
        }
        // Steps 0 to 4 show the forward and skip buttons; step 5 shows only "Selesai", which hands
        // context and onDone to vm.finish.
        if (vm.step < 5) {
            PrimaryButton(if (vm.step == 0) "Mulai" else "Lanjut", { vm.next() })
            Spacer(Modifier.height(8.dp))
            SecondaryButton("Lewati", { vm.skipToEnd() })
        } else {
            PrimaryButton("Selesai", { vm.finish(context, onDone) })
        }
        Spacer(Modifier.height(24.dp))
    }
}

@Composable
private fun Field(
    label: String,
    value: String,
    digits: Boolean = false,
    password: Boolean = false,
    onChange: (String) -> Unit,
) {
    // Masking and the number keyboard are separate flags. Masking changes only what is drawn, and
    // onChange still receives the plain text.
    OutlinedTextField(
        value,
        onChange,
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = if (digits) KeyboardOptions(keyboardType = KeyboardType.Number) else KeyboardOptions.Default,
        visualTransformation = if (password) PasswordVisualTransformation() else androidx.compose.ui.text.input.VisualTransformation.None,
        modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
    )
}

@Composable
private fun Hint(text: String) {
    Text(text, fontSize = 13.sp, color = inkSoft, modifier = Modifier.padding(bottom = 16.dp))
}
