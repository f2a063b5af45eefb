/*
 * Draws the part of penitip step 1 that follows the product lines: the add-line button, the date
 * field, the photo buttons, the photo preview, and the next and cancel buttons. Everything shown
 * is read from the view model during composition. Click handlers come from helper functions such
 * as addOtherProduct, takePhotoAction and removePhotoAction, which are given the view model or the
 * launchers passed in at construction. Showing the date picker, moving on and cancelling are left
 * to callbacks owned by the caller, and the class keeps no state of its own.
 */
package com.syvovio.app.ui.penitip.titip

import android.content.Context
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvovio.app.ui.components.PrimaryButton
import com.syvovio.app.ui.components.SecondaryButton
import com.syvovio.app.ui.components.UploadBox
import com.syvovio.app.ui.theme.ink
import com.syvovio.app.ui.theme.inkSoft
import com.syvovio.app.ui.theme.lineColor
import com.syvovio.app.ui.theme.white
import com.syvovio.app.util.Formatters

/** Penitip step 1, trailing block: "+ Tambah Produk Lain", date picker trigger, photo actions, and the
 *  photo preview/upload area.
 */
internal class TitipStep1ActionsItem(
    private val onShowDatePicker: () -> Unit,
    private val vm: TitipFormViewModel,
    private val onNext: () -> Unit,
    private val onCancel: () -> Unit,
    private val context: Context,
    private val onPendingCameraUri: (Uri) -> Unit,
    private val cameraLauncher: ActivityResultLauncher<Uri>,
    private val galleryLauncher: ActivityResultLauncher<String>,
) {

    /**
     * Draws the whole trailing block as one lazy item, so it recomposes as one unit whenever any
     * of vm.tanggalMillis, vm.photoUris or vm.isValid changes.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The add handler is built from vm again on each composition rather than being stored on
        // the class.
        val onAddOtherProduct = addOtherProduct(vm)
        SecondaryButton("+ Tambah Produk Lain", onClick = onAddOtherProduct)
        Spacer(Modifier.height(16.dp))

        // Date picker trigger.
        Text(
            "TANGGAL TITIP",
            color = inkSoft,
            style = MaterialTheme.typography.labelSmall,
        )
        // clip comes before background so the white fill follows the rounded corners. clickable
        // comes before the inner padding so a tap on the padding still counts. The field only
        // displays Formatters.date(vm.tanggalMillis); tapping it just calls onShowDatePicker, so
        // the picker itself belongs to the caller.
        Box(
            modifier = Modifier
                .padding(top = 6.dp, bottom = 14.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(white)
                .border(1.dp, lineColor, RoundedCornerShape(10.dp))
                .clickable(onClick = onShowDatePicker)
                .padding(horizontal = 13.dp, vertical = 12.dp),
        ) {
            Text(Formatters.date(vm.tanggalMillis), color = ink, fontSize = 13.5.sp)
        }

        Text(
            "FOTO BUKTI SERAH TERIMA",
            color = inkSoft,
            style = MaterialTheme.typography.labelSmall,
            modifier = Modifier.padding(bottom = 6.dp),
        )
        // Ambil Foto (camera) + Lampirkan (gallery).
        // The camera launcher's input is a Uri, so takePhotoAction also gets context and
        // onPendingCameraUri; the gallery launcher's input is a String instead.
        val onTakePhoto = takePhotoAction(context = context, onPendingCameraUri = onPendingCameraUri, cameraLauncher = cameraLauncher)
        // Both handlers only start their launchers; any chosen photo is not read here, and this
        // block sees photos only through vm.photoUris.
        val onAttach = attachFromGalleryAction(galleryLauncher = galleryLauncher)
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Each button has weight(1f), so the two split the row width equally, less the 8.dp
            // gap.
            SecondaryButton(
                "📷 Ambil Foto",
                onClick = onTakePhoto,
                modifier = Modifier.weight(1f),
            )
            SecondaryButton(
                "🖼️ Lampirkan",
                onClick = onAttach,
                modifier = Modifier.weight(1f),
            )
        }
        // With no photos, an UploadBox gives a second way into the same galleryLauncher used by
        // Lampirkan. Otherwise the thumbnail grid gets a remove handler built from vm.
        if (vm.photoUris.isEmpty()) {
            Spacer(Modifier.height(10.dp))
            UploadBox(
                label = "Belum ada foto — ambil atau lampirkan di atas",
                onClick = openGalleryAction(galleryLauncher = galleryLauncher),
            )
        } else {
            // Both branches open with the same 10.dp spacer, so the gap below the buttons stays
            // the same whether or not photos exist.
            Spacer(Modifier.height(10.dp))
            PhotoThumbGrid(uris = vm.photoUris, onRemove = removePhotoAction(vm = vm))
        }
        Spacer(Modifier.height(16.dp))
        // Stays disabled until vm.isValid is true, so onNext is only reachable with a valid
        // form.
        PrimaryButton(
            text = "Lanjut ke Ringkasan",
            onClick = onNext,
            enabled = vm.isValid,
        )
        Spacer(Modifier.height(8.dp))
        // Batal calls onCancel directly and does not check vm state or ask for confirmation.
        SecondaryButton("Batal", onClick = onCancel)
        Spacer(Modifier.height(24.dp))
    }
}
