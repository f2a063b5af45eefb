/*
 * Shows the owner's profile page from a ViewModel built over the container's profile repository.
 * The ViewModel's profile flow is collected as lifecycle-aware state, and each row reads nullable
 * fields from it, with a fallback for each. Navigation is left to the caller through the onBack
 * and onEditName callbacks. While profile is null, the rows show placeholder texts and the address
 * row becomes a spacer.
 */
package com.syvovio.app.ui.penitip.mitra.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import com.syvovio.app.ui.components.SecondaryButton
import com.syvovio.app.ui.components.SectionLabel
import com.syvovio.app.ui.components.vmFactory
import com.syvovio.app.ui.theme.lineColor
import com.syvovio.app.ui.theme.paper
import com.syvovio.app.ui.theme.paperDim
import com.syvovio.app.ui.theme.white

/** Profile & Pengaturan screen: owner profile summary, address/NPWP and app info. */
@Composable
fun ProfileScreen(
    container: AppContainer,
    onBack: () -> Unit,
    onEditName: () -> Unit
) {
    // viewModel scopes the instance to the current ViewModelStoreOwner, so the factory lambda runs
    // only when no instance exists yet. Recompositions reuse the same ViewModel and repository.
    val vm: ProfileViewModel = viewModel(factory = vmFactory { ProfileViewModel(container.profileRepository) })
    // Collection runs only while the lifecycle is at least STARTED. The delegate makes every read
    // of profile a state read, so each new emission recomposes this screen.
    val profile by vm.profile.collectAsStateWithLifecycle()

    // Padding comes before verticalScroll, so the 20dp side margins stay fixed and only the
    // content inside them scrolls.
    Column(modifier = Modifier
        .fillMaxSize()
        .background(paper)
        .padding(horizontal = 20.dp)
        .verticalScroll(rememberScrollState())
    ) {
        Spacer(Modifier.height(16.dp))
        Eyebrow("Profile & Pengaturan")
        ScreenTitle("Profile")
        SecondaryButton(text = "← Kembali ke Mitra", onClick = onBack)

        Spacer(Modifier.height(18.dp))
        // The title falls back only when profile or ownerName is null, so a blank ownerName is
        // shown as it is. The subtitle also falls back when email is blank.
        ListRow(
            title = profile?.ownerName ?: "Pemilik Usaha",
            subtitle = profile?.email?.takeIf { it.isNotBlank() } ?: "Pemilik / Penitip",
            modifier = Modifier.padding(bottom = 10.dp),
            leading = {
                Box(
                    modifier = Modifier
                        .size(44.dp)
                        .clip(CircleShape)
                        .background(paperDim)
                        .border(1.dp, lineColor, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // Only null is checked, and any non-null photoUri goes to Coil, cropped to
                    // fill the 44dp circle. profile is a delegated property, so no smart cast
                    // applies, and it is read again below.
                    if (profile?.photoUri != null) {
                        AsyncImage(
                            model = profile?.photoUri,
                            contentDescription = "Foto Profile",
                            modifier = Modifier.fillMaxSize().clip(CircleShape),
                            contentScale = ContentScale.Crop
                        )
                    } else {
                        Text("👤", fontSize = 18.sp)
                    }
                }
            },
            trailing = {
                IconButton(
                    onClick = onEditName,
                    modifier = Modifier
                        .size(30.dp)
                        .background(white, RoundedCornerShape(9.dp))
                ) {
                    // The button only calls onEditName and changes no state on this screen.
                    Icon(Icons.Default.Edit, contentDescription = "Ganti", modifier = Modifier.size(15.dp))
                }
            }
        )

        // "alamat · kota, provinsi", skipping blank parts
        val addrParts = listOfNotNull(
            profile?.alamat?.takeIf { it.isNotBlank() },
            listOfNotNull(
                profile?.kota?.takeIf { it.isNotBlank() },
                profile?.provinsi?.takeIf { it.isNotBlank() }
            ).joinToString(", ").takeIf { it.isNotBlank() }
        ).joinToString(" · ")

        // For example, alamat "Jl. A", a blank kota and provinsi "Jabar" give "Jl. A · Jabar". The
        // row appears when either the address or the NPWP is non-blank. With only an NPWP, the
        // title reads "Alamat belum diisi".
        if (addrParts.isNotBlank() || profile?.npwp?.isNotBlank() == true) {
            ListRow(
                title = if (addrParts.isBlank()) "Alamat belum diisi" else addrParts,
                subtitle = profile?.npwp?.takeIf { it.isNotBlank() }?.let { "NPWP: $it" },
                modifier = Modifier.padding(bottom = 18.dp)
            )
        } else {
            // The 8dp gap stands in for the 18dp bottom padding the row would add, so the section
            // label sits closer.
            Spacer(Modifier.height(8.dp))
        }

        SectionLabel("Tentang Aplikasi")
        // The app info row is fixed text and does not depend on profile.
        ListRow(
            title = "Ka TiTiPiN",
            subtitle = "Versi 1.0.0 · Local Only",
            modifier = Modifier.padding(bottom = 24.dp)
        )
    }
}
