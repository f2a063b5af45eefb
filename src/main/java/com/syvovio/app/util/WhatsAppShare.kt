/*
 * Builds a plain-text consignment notice and hands it to WhatsApp through an ACTION_SEND intent;
 * buildMessage and sendToWhatsApp are independent, so a caller passes the built text to the
 * sender.
 */
package com.syvovio.app.util

import android.content.Context
import android.content.Intent
import com.syvovio.app.data.model.ConsignmentItemDetail

/** The consignment message for the store, sent through WhatsApp. */
object WhatsAppShare {
    fun buildMessage(
        no: String,
        storeName: String,
        tanggal: String,
        items: List<ConsignmentItemDetail>,
        qrCode: String,
    ): String = buildString {
        appendLine("Halo $storeName, ada titipan barang:")
        appendLine("No: $no")
        appendLine("Tanggal: $tanggal")
        // Items are numbered from 1, and each line shows the item's qtyKirim.
        items.forEachIndexed { i, item -> appendLine("${i + 1}. ${item.icon} ${item.productName}: ${item.qtyKirim} pcs") }
        // The total sums qtyKirim over all items, so an empty list prints 0 pcs.
        appendLine("Total: ${items.sumOf { it.qtyKirim }} pcs")
        appendLine("Kode QR: $qrCode")
        append("Mohon scan QR ini saat barang diterima.")
    }

    /** Throws ActivityNotFoundException where WhatsApp is not installed. */
    fun sendToWhatsApp(context: Context, text: String) {
        context.startActivity(
            Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .setPackage("com.whatsapp")
                .putExtra(Intent.EXTRA_TEXT, text),
        )
    }
}
