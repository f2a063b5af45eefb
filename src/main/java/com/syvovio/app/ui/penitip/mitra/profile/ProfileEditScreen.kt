/*
 * Shows an editable business profile form whose text fields read and write input properties on
 * ProfileViewModel, and lets the user pick a profile photo. The stored profile arrives through
 * vm.profile, and each time it changes only the blank inputs are filled from it, so text the user
 * has typed is never overwritten. A picked image gets persistent read access, is copied into app
 * storage by PhotoUtil, and the copy's URI string goes to vm.savePhoto. Simpan passes onDone to
 * vm.saveBusinessInfo, while Batal calls onDone directly without saving anything.
 */
package com.syvovio.app.ui.penitip.mitra.profile

import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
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
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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
import com.syvovio.app.ui.components.vmFactory
import com.syvovio.app.ui.theme.inkSoft
import com.syvovio.app.ui.theme.lineColor
import com.syvovio.app.ui.theme.paper
import com.syvovio.app.ui.theme.paperDim
import com.syvovio.app.ui.theme.primary
import com.syvovio.app.ui.theme.white
import com.syvovio.app.util.PhotoUtil

@Composable
fun ProfileEditScreen(container: AppContainer, onDone: () -> Unit) {
    // The view model is built through vmFactory from the container's profile repository, and
    // viewModel keeps it scoped to the current ViewModelStoreOwner, so the input properties
    // survive recomposition.
    val vm: ProfileViewModel = viewModel(factory = vmFactory { ProfileViewModel(container.profileRepository) })
    // Collection pauses while the lifecycle is below STARTED, and profile can be null, so every
    // read below uses safe calls with a fallback.
    val profile by vm.profile.collectAsStateWithLifecycle()
    val ctx = LocalContext.current

    // Prefill empty inputs from the stored profile
    LaunchedEffect(profile) {
        // Only blank inputs are written, so a field the user has cleared is refilled on the next
        // emission, and a null profile writes empty strings. For example, if nameInput holds "Toko
        // A" and ownerName later emits "Toko B", nameInput stays "Toko A".
        if (vm.nameInput.isBlank()) vm.nameInput = profile?.ownerName ?: ""
        if (vm.emailInput.isBlank()) vm.emailInput = profile?.email ?: ""
        if (vm.alamatInput.isBlank()) vm.alamatInput = profile?.alamat ?: ""
        if (vm.kotaInput.isBlank()) vm.kotaInput = profile?.kota ?: ""
        if (vm.provinsiInput.isBlank()) vm.provinsiInput = profile?.provinsi ?: ""
        if (vm.npwpInput.isBlank()) vm.npwpInput = profile?.npwp ?: ""
    }

    val photoLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri ->
        if (uri != null) {
            // runCatching discards any failure to take the persistable read grant, for example
            // when the provider does not offer one, and the copy below still runs.
            runCatching {
                ctx.contentResolver.takePersistableUriPermission(
                    uri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            }
            // The copy in app storage is what gets saved, not the picker URI, and a null result
            // from copyToAppStorage saves nothing.
            val saved = PhotoUtil.copyToAppStorage(ctx, uri)
            if (saved != null) vm.savePhoto(saved.toString())
        }
    }

    // The column scrolls so every field and both buttons stay reachable when the form is taller
    // than the screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(paper)
            .padding(horizontal = 20.dp)
            .verticalScroll(rememberScrollState())
    ) {
        Spacer(Modifier.height(16.dp))
        Eyebrow("Profile & Pengaturan")
        ScreenTitle("Ubah Profile Usaha")
        Text(
            "Nama, alamat, dan NPWP di sini dipakai sebagai kop pada struk cetak.",
            color = inkSoft, fontSize = 11.5.sp,
            modifier = Modifier.padding(bottom = 16.dp),
        )

        Box(
            modifier = Modifier.fillMaxWidth().padding(bottom = 20.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The whole 104dp circle is the tap target that opens the photo picker, with the edit
            // badge drawn on top of it at the bottom end.
            Box(
                modifier = Modifier
                    .size(104.dp)
                    .clip(CircleShape)
                    .background(paperDim)
                    .border(1.5.dp, lineColor, CircleShape)
                    .clickable { photoLauncher.launch(arrayOf("image/*")) },
                contentAlignment = Alignment.Center,
            ) {
                // A stored photoUri is loaded by Coil's AsyncImage, cropped to fill the circle,
                // and without one a placeholder glyph is shown instead.
                if (profile?.photoUri != null) {
                    AsyncImage(
                        model = profile?.photoUri,
                        contentDescription = "Foto Profile",
                        modifier = Modifier.fillMaxSize().clip(CircleShape),
                        contentScale = ContentScale.Crop,
                    )
                } else {
                    Text("👤", fontSize = 40.sp)
                }

                Box(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .size(32.dp)
                        .clip(CircleShape)
                        .background(primary)
                        .border(2.dp, white, CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    Text("✎", color = white, fontSize = 13.sp)
                }
            }
        }
        Box(
            modifier = Modifier.fillMaxWidth().padding(bottom = 20.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text("Tap foto untuk ganti", color = inkSoft, fontSize = 11.sp)
        }

        OutlinedTextField(
            value = vm.nameInput,
            onValueChange = { vm.nameInput = it },
            label = { Text("Nama") },
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(12.dp))
        OutlinedTextField(
            value = vm.emailInput,
            onValueChange = { vm.emailInput = it },
            label = { Text("Email") },
            modifier = Modifier.fillMaxWidth(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
        )
        Spacer(Modifier.height(12.dp))
        OutlinedTextField(
            value = vm.alamatInput,
            onValueChange = { vm.alamatInput = it },
            label = { Text("Alamat") },
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(12.dp))
        // Kota and Provinsi each take weight 1f, so they split the row width equally after the
        // 10dp gap.
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            OutlinedTextField(
                value = vm.kotaInput,
                onValueChange = { vm.kotaInput = it },
                label = { Text("Kota") },
                modifier = Modifier.weight(1f),
            )
            OutlinedTextField(
                value = vm.provinsiInput,
                onValueChange = { vm.provinsiInput = it },
                label = { Text("Provinsi") },
                modifier = Modifier.weight(1f),
            )
        }
        Spacer(Modifier.height(12.dp))
        OutlinedTextField(
            value = vm.npwpInput,
            onValueChange = { vm.npwpInput = it },
            label = { Text("NPWP") },
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(16.dp))

        // The save is handed to the view model together with onDone, so the view model decides
        // when the screen closes.
        PrimaryButton("Simpan", onClick = { vm.saveBusinessInfo(onDone) })
        Spacer(Modifier.height(8.dp))
        // Cancel only closes the screen, and the unsaved input values remain in the view model for
        // as long as it lives.
        SecondaryButton("Batal", onDone)
    }
}
