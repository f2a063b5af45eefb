/*
 * Launches the image-only content picker when invoked, the same request the gallery-open action
 * makes.
 */
package com.syvovio.app.ui.penitip.titip

import androidx.activity.result.ActivityResultLauncher

private class TitipStep1PickGallery(
    private val galleryLauncher: ActivityResultLauncher<String>
) : () -> Unit {
    override fun invoke() = galleryLauncher.launch("image/*")
}

internal fun attachFromGalleryAction(galleryLauncher: ActivityResultLauncher<String>): () -> Unit =
    TitipStep1PickGallery(galleryLauncher)
