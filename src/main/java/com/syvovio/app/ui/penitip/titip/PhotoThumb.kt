/*
 * Shows one chosen photo as a square tile with rounded corners and a border, plus a small remove
 * button in its top-right corner. Coil loads the image at uri asynchronously. Pressing the button
 * calls onRemove with this tile's uri through a PhotoThumbRemoveAction, which is remembered until
 * onRemove or uri changes.
 */
package com.syvovio.app.ui.penitip.titip

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.syvovio.app.ui.theme.ink
import com.syvovio.app.ui.theme.lineColor
import com.syvovio.app.ui.theme.white

@Composable
internal fun PhotoThumb(
    uri: String,
    onRemove: (String) -> Unit,
) {
    // An aspect ratio of 1 makes the height match whatever width the parent gives. Clipping comes
    // before the border, so the photo's corners are cut to the same 10.dp shape that the border
    // draws.
    Box(
        modifier =
            Modifier
                .aspectRatio(1f)
                .clip(RoundedCornerShape(10.dp))
                .border(1.dp, lineColor, RoundedCornerShape(10.dp)),
        contentAlignment = Alignment.TopStart,
    ) {
        // Crop scales the photo to cover the whole square and trims the overflow, so a wide or
        // tall photo leaves no empty bands.
        AsyncImage(
            model = uri,
            contentDescription = "Foto bukti",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )

        // The button is drawn after the image in the Box, so it sits on top of the photo. Its
        // 20.dp bounds include 2.dp of padding on every side.
        IconButton(
            modifier =
                Modifier
                    .align(Alignment.TopEnd)
                    .size(20.dp)
                    .padding(2.dp),
            onClick = remember(onRemove, uri) { PhotoThumbRemoveAction(onRemove, uri) },
            // A light mark on a dark disc stays readable over any photo.
            colors = IconButtonDefaults.iconButtonColors(containerColor = ink, contentColor = white),
        ) { Text("✕", fontSize = 10.sp) }
    }
}
