/*
 * Shows a stateless entry screen with a logo, a tagline and two buttons, each of which only calls
 * the callback passed in by its caller, so what follows a choice is decided outside this screen.
 */
package com.syvovio.app.ui.role

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.syvovio.app.ui.components.PrimaryButton
import com.syvovio.app.ui.components.SecondaryButton
import com.syvovio.app.ui.theme.inkSoft
import com.syvovio.app.ui.theme.paper

@Composable
fun RoleSelectScreen(
    onSelectPenitip: () -> Unit,
    onSelectToko: () -> Unit
) {
    // Centering on both axes places the whole group in the middle of the screen, and because
    // padding comes after background, the paper color also fills the 24 dp edge.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(paper)
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The image takes 72% of the column's width inside the 24 dp padding, and FillWidth scales
        // its height to keep its aspect ratio.
        Image(
            painter = painterResource(id = com.syvovio.app.R.drawable.logo_syvovio),
            contentDescription = "Ka TiTiPiN",
            modifier = Modifier.fillMaxWidth(0.72f).padding(bottom = 10.dp),
            contentScale = ContentScale.FillWidth
        )

        // The 40 dp bottom padding separates the tagline from the buttons.
        Text(
            text = "Monitoring titip barang konsinyasi",
            color = inkSoft,
            fontSize = 12.sp,
            modifier = Modifier.padding(top = 4.dp, bottom = 40.dp)
        )

        PrimaryButton(
            text = "Masuk sebagai Penitip",
            onClick = onSelectPenitip
        )

        Spacer(Modifier.height(10.dp))

        SecondaryButton(
            text = "Masuk sebagai Toko",
            onClick = onSelectToko
        )
    }
}
