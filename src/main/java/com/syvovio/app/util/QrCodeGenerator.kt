/*
 * Encodes text with ZXing's QRCodeWriter into a size-by-size BitMatrix and copies its cells into
 * an ARGB bitmap.
 */
package com.syvovio.app.util

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/** Square black-on-white QR bitmap of [text], [size] pixels a side. */
object QrCodeGenerator {
    fun generate(text: String, size: Int): Bitmap {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, mapOf(EncodeHintType.MARGIN to 1))
        // Row-major fill: index i maps to x = i % size and y = i / size, so with size 100, i = 205
        // is x 5, y 2.
        val pixels = IntArray(size * size) { i -> if (matrix[i % size, i / size]) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
    }
}
