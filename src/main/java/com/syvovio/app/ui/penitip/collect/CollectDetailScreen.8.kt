package com.syvovio.app.ui.penitip.collect

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.syvovio.app.ui.components.FullScreenImageViewer
import com.syvovio.app.ui.theme.amberDim
import com.syvovio.app.ui.theme.ink
import com.syvovio.app.ui.theme.inkSoft
import com.syvovio.app.ui.theme.lineColor
import com.syvovio.app.ui.theme.paperDim
import com.syvovio.app.ui.theme.white

@Composable
private fun QrisCard(uniqueCode: Int, qrisUri: String?) {
    // remember keeps this flag across recompositions only. A configuration change resets it and
    // closes the viewer.
    var zoomOpen by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(white, RoundedCornerShape(16.dp))
            .border(1.dp, lineColor, RoundedCornerShape(16.dp))
            .padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (qrisUri != null) {
            Box(modifier = Modifier.size(140.dp)
                .border(1.5.dp, lineColor, RoundedCornerShape(8.dp))
                .clickable { zoomOpen = true }
            ) {
                // Fit scales the whole image into the box without cropping, so the code is never
                // cut off. The padding keeps it clear of the border.
                AsyncImage(model = qrisUri, contentDescription = "QRIS",
                    modifier = Modifier.fillMaxSize().padding(6.dp), contentScale = ContentScale.Fit)
            }
            Spacer(Modifier.height(12.dp))
            // uniqueCode is shown in the hint so the payer can add it to the manually entered
            // amount.
            Text("tap gambar untuk perbesar · masukkan nominal manual + kode unik $uniqueCode saat bayar",
                fontSize = 11.sp, color = inkSoft, textAlign = TextAlign.Center)
        } else {
            // The placeholder matches the 140.dp image box, so the card keeps the same height with
            // or without an image.
            Box(Modifier.size(140.dp)
                .border(2.dp, ink, RoundedCornerShape(8.dp)).background(paperDim))
            Spacer(Modifier.height(12.dp))
            Text("QRIS belum diatur — upload di Mitra → Pembayaran", fontSize = 11.sp, color = inkSoft)
        }
    }
    // The check repeats the null test because qrisUri can become null while zoomOpen is still
    // true. The viewer sits outside the Column so the card's padding and size do not constrain it.
    // Closing it resets zoomOpen.
    if (zoomOpen && qrisUri != null) {
        FullScreenImageViewer(qrisUri, "QRIS diperbesar", { zoomOpen = false })
    }
}

@Composable
private fun NoteBanner(text: String) {
    Row(modifier = Modifier.fillMaxWidth()
        .background(amberDim, RoundedCornerShape(12.dp)).padding(12.dp),
        verticalAlignment = Alignment.Top) {
        Text(text, fontSize = 11.5.sp, color = ink)
    }
}
