/*
 * Renders a scrollable form for adding or editing a store, bound to a TokoFormViewModel built from
 * the store repository and the given storeId. Each text field and switch writes straight into the
 * view model's properties. Those same properties decide which sections appear, the save button's
 * label and whether it is enabled. A null storeId means a new store, so the status section is
 * hidden and the password field is labelled as temporary.
 */
package com.syvovio.app.ui.penitip.mitra.toko

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.components.Eyebrow
import com.syvovio.app.ui.components.ListRow
import com.syvovio.app.ui.components.PrimaryButton
import com.syvovio.app.ui.components.ScreenTitle
import com.syvovio.app.ui.components.SecondaryButton
import com.syvovio.app.ui.components.SectionLabel
import com.syvovio.app.ui.components.vmFactory
import com.syvovio.app.ui.theme.lineColor
import com.syvovio.app.ui.theme.paper

/*
 * Form tambah / edit toko. storeId null = toko baru.
 */
@Composable
fun TokoFormScreen(container: AppContainer, storeId: Long?, onDone: () -> Unit) {
    // The factory passes storeId into the view model's constructor, and viewModel() returns the
    // existing instance for this owner instead of building a new one on every recomposition.
    val vm: TokoFormViewModel = viewModel(factory = vmFactory { TokoFormViewModel(container.storeRepository, storeId) })
    // A non-null id, such as 5, puts the screen in edit mode, while null means a new store.
    val editing = storeId != null

    Column(
        Modifier.fillMaxSize().background(paper).padding(horizontal = 20.dp).verticalScroll(rememberScrollState()),
    ) {
        Spacer(Modifier.height(16.dp))
        Eyebrow("Master Data")
        ScreenTitle(if (editing) "Edit Toko" else "Tambah Toko")

        OutlinedTextField(vm.name, { vm.name = it }, label = { Text("Nama Toko") }, modifier = Modifier.fillMaxWidth())
        Spacer(Modifier.height(12.dp))
        OutlinedTextField(vm.alamat, { vm.alamat = it }, label = { Text("Alamat Lengkap") }, modifier = Modifier.fillMaxWidth())
        Spacer(Modifier.height(12.dp))
        OutlinedTextField(vm.email, { vm.email = it }, label = { Text("Email Login Toko") }, modifier = Modifier.fillMaxWidth())
        Divider(color = lineColor, modifier = Modifier.padding(vertical = 16.dp))

        SectionLabel("Akun Login Toko", "opsional")
        ListRow(
            title = "Buat / aktifkan akun login",
            subtitle = "Toko bisa login & input update tanpa akun ini — bisa dibuat belakangan",
            onClick = { vm.accountEnabled = !vm.accountEnabled },
            trailing = { androidx.compose.material3.Switch(vm.accountEnabled, { vm.accountEnabled = it }) },
            modifier = Modifier.padding(bottom = 14.dp),
        )
        // Hiding the password field does not clear vm.password, so text typed before the switch
        // was turned off stays in the view model.
        if (vm.accountEnabled) {
            OutlinedTextField(
                vm.password,
                { vm.password = it },
                label = { Text(if (editing) "Reset Password (kosongkan jika tidak diubah)" else "Password Sementara") },
                modifier = Modifier.fillMaxWidth(),
                visualTransformation = PasswordVisualTransformation(),
            )
            Spacer(Modifier.height(16.dp))
        }
        // New stores never show this toggle, so isActive keeps whatever value the view model
        // starts with.
        if (editing) {
            Divider(color = lineColor, modifier = Modifier.padding(vertical = 16.dp))
            SectionLabel("Status Toko")
            ListRow(
                title = if (vm.isActive) "Toko Aktif" else "Toko Nonaktif",
                subtitle = "Nonaktif = toko ini disembunyikan dari semua pilihan Titip & Collect, tapi datanya tetap tersimpan",
                onClick = { vm.isActive = !vm.isActive },
                trailing = { androidx.compose.material3.Switch(vm.isActive, { vm.isActive = it }) },
                modifier = Modifier.padding(bottom = 14.dp),
            )
        }
        PrimaryButton(
            text = if (editing) "Simpan Perubahan" else if (vm.accountEnabled) "Simpan Toko & Buat Akun" else "Simpan Toko",
            enabled = vm.isValid(),
            onClick = { vm.save(onDone) },
        )
        Spacer(Modifier.height(8.dp))
        // Cancel calls onDone directly and leaves the view model's fields untouched.
        SecondaryButton("Batal", onClick = onDone)
        Spacer(Modifier.height(24.dp))
    }
}
