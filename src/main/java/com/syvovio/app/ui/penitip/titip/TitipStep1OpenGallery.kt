/*
 * Opens the system content picker, limited to image MIME types, through the supplied launcher when
 * invoked.
 */
package com.syvovio.app.ui.penitip.titip

import androidx.activity.result.ActivityResultLauncher

private class TitipStep1OpenGallery(
    private val galleryLauncher: ActivityResultLauncher<String>
) : () -> Unit {
    override fun invoke() = galleryLauncher.launch("image/*")
}

internal fun openGalleryAction(galleryLauncher: ActivityResultLauncher<String>): () -> Unit =
    TitipStep1OpenGallery(galleryLauncher)
