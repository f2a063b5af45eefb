package com.syvovio.app.util

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/** Photos live in `getExternalFilesDir(null)/proofs`, behind the app's FileProvider, where backups read them. */
object PhotoUtil {
    private fun proofsDir(context: Context) = File(context.getExternalFilesDir(null), "proofs").apply { mkdirs() }

    private fun uriFor(context: Context, file: File): Uri =
        FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)

    /** Copies a picked image into the proofs folder; null when it can't be read. */
    fun copyToAppStorage(context: Context, source: Uri): Uri? = runCatching {
        val file = File(proofsDir(context), "img_${System.currentTimeMillis()}.jpg")
        context.contentResolver.openInputStream(source)!!.use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        uriFor(context, file)
    }.getOrNull()

    /** A new empty file in the proofs folder for the camera to write into. */
    fun createProofPhotoUri(context: Context): Uri =
        uriFor(context, File(proofsDir(context), "cam_${System.currentTimeMillis()}.jpg"))
}
