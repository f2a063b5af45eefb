/*
 * Starts a camera capture by creating a proof-photo Uri, handing it to the caller and launching
 * the camera with it.
 */
package com.syvovio.app.ui.penitip.titip

import android.content.Context
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import com.syvovio.app.util.PhotoUtil

private class TitipStep1PickCamera(
    private val context: Context,
    private val onPendingCameraUri: (Uri) -> Unit,
    private val cameraLauncher: ActivityResultLauncher<Uri>
) : () -> Unit {
    override fun invoke() {
        val uri = PhotoUtil.createProofPhotoUri(context)
        // The Uri is reported before launch so the caller already holds it when the result
        // arrives.
        onPendingCameraUri(uri)
        cameraLauncher.launch(uri)
    }
}

internal fun takePhotoAction(
    context: Context,
    onPendingCameraUri: (Uri) -> Unit,
    cameraLauncher: ActivityResultLauncher<Uri>,
): () -> Unit = TitipStep1PickCamera(context, onPendingCameraUri, cameraLauncher)
