/*
 * Builds two outputs for a collect or titip transaction: a share text that uses asterisk emphasis,
 * and an ESC/POS byte stream for a 32-column receipt printer. Both outputs start from the same
 * owner header, which comes from businessName and cityProvince, so one profile changes the text
 * and the print alike. Each byte builder writes commands and text into one ByteArrayOutputStream
 * in print order. It switches centre, bold and double size on before a block and off after it. The
 * titip and test builders use their own copies of the raw, line and wrap helpers, and these behave
 * the same as the esc helpers.
 */
package com.syvovio.app.util

import com.syvovio.app.data.local.entity.OwnerProfileEntity
import com.syvovio.app.data.local.entity.PaymentMethod
import com.syvovio.app.data.local.entity.PaymentSettingsEntity
import com.syvovio.app.data.model.CollectionItemDetail
import com.syvovio.app.data.model.CollectionSummary
import com.syvovio.app.data.model.TitipReceiptLine
import java.io.ByteArrayOutputStream

/**
 * Formats collection and titip receipts as plain share text and as ESC/POS bytes.
 *
 * When an [OwnerProfileEntity] is supplied the header shows the owner's name
 * (bold) followed by the address line and city/province. Without a profile
 * the "Ka TiTiPiN" title is used as a fallback.
 */
object ReceiptFormatter {

    private const val APP_NAME = "Ka TiTiPiN"

    /** Business name for the receipt header. */
    private fun businessName(profile: OwnerProfileEntity?): String =
        profile?.ownerName?.takeIf { it.isNotBlank() } ?: APP_NAME

    /** "Kota, Provinsi" line, or null when neither field is present. */
    private fun cityProvince(profile: OwnerProfileEntity?): String? {
        // Blank fields are dropped before the join, so a profile with only kota gives just the
        // city, with no trailing comma.
        val kota = profile?.kota?.takeIf { it.isNotBlank() }
        val provinsi = profile?.provinsi?.takeIf { it.isNotBlank() }
        val parts = listOfNotNull(kota, provinsi)
        // When both fields are missing the joined string is empty, so takeIf turns it into null
        // and callers skip the line.
        return parts.joinToString(", ").takeIf { it.isNotBlank() }
    }

    /** Shared header block (name, address, city/province) used by the share-text builders. */
    private fun headerLines(profile: OwnerProfileEntity?): MutableList<String> {
        val lines = mutableListOf<String>()
        // The name is wrapped in asterisks so it shows as bold text. The address and city lines
        // follow only when present, so the block holds one to three lines.
        lines.add("*${businessName(profile)}*")
        profile?.alamat?.takeIf { it.isNotBlank() }?.let { lines.add(it) }
        cityProvince(profile)?.let { lines.add(it) }
        return lines
    }

    fun buildShareText(
        summary: CollectionSummary,
        items: List<CollectionItemDetail>,
        payment: PaymentSettingsEntity?,
        profile: OwnerProfileEntity? = null
    ): String = buildString {
        // A blank line separates the header from the receipt title whatever the header size.
        headerLines(profile).forEach { appendLine(it) }
        appendLine()
        appendLine("*STRUK COLLECT*")
        appendLine("Toko: ${summary.storeName}")
        appendLine("Tanggal: ${Formatters.dateTime(summary.tanggal)}")
        appendLine()
        appendLine("Rincian Produk:")
        // Numbering starts at 1. For example, an item recorded at 10, now 4, with 2 pulled and 4
        // sold prints "1. name  (10→4, tarik 2, terjual 4)  " followed by the formatted subtotal.
        // The tarik part appears only when the pulled quantity is above zero.
        items.forEachIndexed { i, item ->
            val tarik = if (item.qtyTarik > 0) ", tarik ${item.qtyTarik}" else ""
            appendLine(
                "${i + 1}. ${item.productName}  " +
                    "(${item.tercatat}\u2192${item.aktual}$tarik, terjual ${item.terjual})  " +
                    Formatters.rupiah(item.subtotal)
            )
        }
        appendLine()
        appendLine("Total Diambil: ${Formatters.rupiah(summary.totalAmount)}")
        // Any method other than TRANSFER prints as static QRIS.
        if (summary.method == PaymentMethod.TRANSFER) {
            appendLine("Metode: Transfer Bank (+kode unik ${summary.uniqueCode})")
            // A null payment reads as a blank account number, so with no payment settings the bank
            // line is skipped and only the unique-code line stays.
            if (payment?.bankAccountNumber.isNullOrBlank().not()) {
                appendLine(
                    "${payment?.bankName} ${payment?.bankAccountNumber} " +
                        "a.n. ${payment?.bankAccountHolder}"
                )
            }
        } else {
            appendLine("Metode: QRIS Statis")
        }
        appendLine()
        appendLine("Terima kasih!")
        // append rather than appendLine leaves the text without a trailing newline.
        append("\u2014 $APP_NAME \u2014")
    }

    /**
     * Builds a minimal ESC/POS byte stream (32 chars/line).
     * Owner name is rendered bold + double size; the address line and
     * city/province follow in normal size below it.
     */
    fun buildEscPosBytes(
        summary: CollectionSummary,
        items: List<CollectionItemDetail>,
        payment: PaymentSettingsEntity?,
        profile: OwnerProfileEntity? = null
    ): ByteArray {
        // Every mode switched on for a section is switched off again before the next one. Without
        // that, bold or centring would carry into later lines.
        val buf = ByteArrayOutputStream()
        val width = 32

        buf.escRaw(0x1B, 0x40) // initialise
        buf.escCenter(true)
        buf.escBold(true)
        buf.escDoubleSize(true)
        // The name is cut at 32 characters and printed while centre, bold and double size are on.
        // Double size ends before the address, but bold stays on through the city/province line.
        for (line in escWrap(width, businessName(profile))) buf.escLine(line)
        buf.escDoubleSize(false)
        profile?.alamat?.takeIf { it.isNotBlank() }?.let {
            for (line in escWrap(width, it)) buf.escLine(line)
        }
        cityProvince(profile)?.let { buf.escLine(it) }
        buf.escBold(false)
        buf.escCenter(false)
        buf.escRule(width)

        buf.escLine("Struk Collect")
        buf.escLine("Toko    : ${summary.storeName}")
        buf.escLine("Tanggal : ${Formatters.dateTime(summary.tanggal)}")
        buf.escRule(width)

        // A long product name spans several lines. One two-column line then puts the counts on the
        // left and the subtotal on the right.
        items.forEach { item ->
            for (line in escWrap(width, item.productName)) buf.escLine(line)
            // The tarik text carries its own trailing comma, so without a pull the line reads
            // "10->4 terjual 4".
            val tarik = if (item.qtyTarik > 0) " tarik ${item.qtyTarik}," else ""
            buf.escTwoCol(width, "  ${item.tercatat}->${item.aktual}$tarik terjual ${item.terjual}",
                Formatters.rupiah(item.subtotal))
        }
        buf.escRule(width)

        // Bold wraps only the total line and is turned off before the payment lines.
        buf.escBold(true)
        buf.escTwoCol(width, "TOTAL", Formatters.rupiah(summary.totalAmount))
        buf.escBold(false)

        if (summary.method == PaymentMethod.TRANSFER) {
            buf.escLine("Metode  : Transfer (+kode ${summary.uniqueCode})")
            if (!payment?.bankAccountNumber.isNullOrBlank()) {
                for (l in escWrap(width, "${payment?.bankName} ${payment?.bankAccountNumber}")) buf.escLine(l)
                for (l in escWrap(width, "a.n. ${payment?.bankAccountHolder}")) buf.escLine(l)
            }
        } else {
            buf.escLine("Metode  : QRIS Statis")
        }
        buf.escRule(width)
        buf.escCenter(true)
        buf.escLine("Terima kasih!")
        buf.escBold(true)
        buf.escLine(APP_NAME)
        buf.escBold(false)
        buf.escCenter(false)
        // The feed is written before the cut, and these are the last bytes of the stream.
        buf.escRaw(0x0A, 0x0A, 0x0A) // paper feed
        buf.escRaw(0x1D, 0x56, 0x01) // partial cut
        return buf.toByteArray()
    }

    private fun ByteArrayOutputStream.escRaw(vararg bytes: Int) {
        // toByte keeps only the low eight bits of each Int, so every command value here has to fit
        // in one byte.
        write(bytes.map { it.toByte() }.toByteArray())
    }

    private fun ByteArrayOutputStream.escText(text: String) {
        // Text goes out as UTF-8 bytes, with no code-page command sent first. A character such as
        // the arrow or the check mark therefore takes several bytes.
        write(text.toByteArray(Charsets.UTF_8))
    }

    private fun ByteArrayOutputStream.escLine(text: String) {
        escText(text)
        escRaw(0x0A)
    }

    private fun ByteArrayOutputStream.escCenter(on: Boolean) = escRaw(0x1B, 0x61, if (on) 1 else 0)
    private fun ByteArrayOutputStream.escBold(on: Boolean) = escRaw(0x1B, 0x45, if (on) 1 else 0)
    private fun ByteArrayOutputStream.escDoubleSize(on: Boolean) = escRaw(0x1D, 0x21, if (on) 0x11 else 0x00)

    private fun ByteArrayOutputStream.escRule(width: Int) {
        escLine("-".repeat(width))
    }

    /** "left" then right-aligned "right" filling [width], with at least one space between. */
    private fun ByteArrayOutputStream.escTwoCol(width: Int, left: String, right: String) {
        // Length counts characters, not printed columns. At width 32, a left part of 20 and a
        // right part of 8 give a gap of 4. When the two reach 32 or more together, the gap stays 1
        // and the line runs past width.
        val gap = (width - left.length - right.length).coerceAtLeast(1)
        escLine(left + " ".repeat(gap) + right)
    }

    /**
     * Cuts every width characters with no regard for word boundaries. For example, 70 characters
     * at width 32 give pieces of 32, 32 and 6. Text of width or less, the empty string included,
     * comes back as one piece.
     */
    private fun escWrap(width: Int, text: String): List<String> {
        if (text.length <= width) return listOf(text)
        val out = mutableListOf<String>()
        var rest = text
        while (rest.length > width) {
            out.add(rest.take(width))
            rest = rest.drop(width)
        }
        out.add(rest)
        return out
    }

    /** A short test print: app name, confirmation lines and a paper feed. */
    fun buildTestBytes(): ByteArray {
        // Unlike the receipt builders, the test print sends no cut command and no double size. It
        // returns to left alignment before the feed.
        val buf = ByteArrayOutputStream()
        buf.testRaw(0x1B, 0x40) // initialise
        buf.testRaw(0x1B, 0x61, 0x01) // centre align
        buf.testRaw(0x1B, 0x45, 0x01) // bold on
        buf.testLine(APP_NAME)
        buf.testRaw(0x1B, 0x45, 0x00) // bold off
        buf.testLine("Tes Koneksi Printer")
        buf.testLine("Berhasil \u2713")
        buf.testRaw(0x1B, 0x61, 0x00) // back to left alignment
        buf.testRaw(0x0A, 0x0A, 0x0A) // paper feed
        return buf.toByteArray()
    }

    private fun ByteArrayOutputStream.testRaw(vararg bytes: Int) {
        write(bytes.map { it.toByte() }.toByteArray())
    }

    private fun ByteArrayOutputStream.testText(text: String) {
        write(text.toByteArray(Charsets.UTF_8))
    }

    private fun ByteArrayOutputStream.testLine(text: String) {
        testText(text)
        testRaw(0x0A)
    }

    // --- Titip receipts ------------------------------------------------------

    fun buildTitipShareText(
        no: String,
        storeName: String,
        tanggalLabel: String,
        lines: List<TitipReceiptLine>,
        profile: OwnerProfileEntity? = null
    ): String = buildString {
        headerLines(profile).forEach { appendLine(it) }
        appendLine()
        appendLine("*STRUK TITIP*")
        appendLine("No: $no")
        appendLine("Toko: $storeName")
        appendLine("Tanggal: $tanggalLabel")
        appendLine()
        appendLine("Rincian Produk (Stok Awal -> Titip/Tarik -> Stok Akhir):")
        // stokAkhir is printed as the line carries it and is not worked out here from stokAwal,
        // qtyTitip and qtyTarik.
        lines.forEachIndexed { i, line ->
            appendLine("${i + 1}. ${line.icon} ${line.productName}: ${line.stokAwal} + ${line.qtyTitip} - ${line.qtyTarik} = ${line.stokAkhir} pcs")
        }
        appendLine()
        // The totals are summed here from each line's quantities, so an empty list prints 0 for
        // both.
        val totalTitip = lines.sumOf { it.qtyTitip }
        val totalTarik = lines.sumOf { it.qtyTarik }
        appendLine("Total Titip: $totalTitip pcs \u00b7 Total Tarik: $totalTarik pcs")
        appendLine()
        appendLine("Terima kasih!")
        append("\u2014 $APP_NAME \u2014")
    }

    fun buildTitipEscPosBytes(
        no: String,
        storeName: String,
        tanggalLabel: String,
        lines: List<TitipReceiptLine>,
        profile: OwnerProfileEntity? = null
    ): ByteArray {
        val buf = ByteArrayOutputStream()
        val width = 32

        buf.titipRaw(0x1B, 0x40) // initialise
        buf.titipCenter(true)
        buf.titipBold(true)
        buf.titipDoubleSize(true)
        // The header matches the collect receipt exactly: centred, bold, double-size name, then
        // address and city in bold normal size.
        for (line in titipWrap(width, businessName(profile))) buf.titipLine(line)
        buf.titipDoubleSize(false)
        profile?.alamat?.takeIf { it.isNotBlank() }?.let {
            for (line in titipWrap(width, it)) buf.titipLine(line)
        }
        cityProvince(profile)?.let { buf.titipLine(it) }
        buf.titipBold(false)
        buf.titipCenter(false)
        buf.titipRule(width)

        buf.titipLine("Struk Titip")
        buf.titipLine("No      : $no")
        buf.titipLine("Toko    : $storeName")
        buf.titipLine("Tanggal : $tanggalLabel")
        buf.titipRule(width)

        lines.forEach { l ->
            for (line in titipWrap(width, "${l.icon} ${l.productName}")) buf.titipLine(line)
            buf.titipLine("  awal ${l.stokAwal} + titip ${l.qtyTitip} - tarik ${l.qtyTarik}")
            buf.titipLine("  = akhir ${l.stokAkhir} pcs")
        }
        buf.titipRule(width)

        // Bold covers both total lines and is turned off before the rule.
        buf.titipBold(true)
        val totalTitip = lines.sumOf { it.qtyTitip }
        buf.titipLine("Total Titip : $totalTitip pcs")
        val totalTarik = lines.sumOf { it.qtyTarik }
        buf.titipLine("Total Tarik : $totalTarik pcs")
        buf.titipBold(false)
        buf.titipRule(width)

        buf.titipCenter(true)
        buf.titipLine("Terima kasih!")
        buf.titipBold(true)
        buf.titipLine(APP_NAME)
        buf.titipBold(false)
        buf.titipCenter(false)
        buf.titipRaw(0x0A, 0x0A, 0x0A) // paper feed
        buf.titipRaw(0x1D, 0x56, 0x01) // partial cut
        return buf.toByteArray()
    }

    /**
     * Like escRaw, each Int keeps only its low byte when written.
     */
    private fun ByteArrayOutputStream.titipRaw(vararg bytes: Int) {
        write(bytes.map { it.toByte() }.toByteArray())
    }

    private fun ByteArrayOutputStream.titipText(text: String) {
        write(text.toByteArray(Charsets.UTF_8))
    }

    private fun ByteArrayOutputStream.titipLine(text: String) {
        titipText(text)
        titipRaw(0x0A)
    }

    private fun ByteArrayOutputStream.titipCenter(on: Boolean) = titipRaw(0x1B, 0x61, if (on) 1 else 0)
    private fun ByteArrayOutputStream.titipBold(on: Boolean) = titipRaw(0x1B, 0x45, if (on) 1 else 0)
    private fun ByteArrayOutputStream.titipDoubleSize(on: Boolean) = titipRaw(0x1D, 0x21, if (on) 0x11 else 0x00)

    private fun ByteArrayOutputStream.titipRule(width: Int) {
        titipLine("-".repeat(width))
    }

    /**
     * Same fixed-width cut as escWrap: pieces of width characters plus a shorter remainder, with
     * no word breaks.
     */
    private fun titipWrap(width: Int, text: String): List<String> {
        if (text.length <= width) return listOf(text)
        val out = mutableListOf<String>()
        var rest = text
        while (rest.length > width) {
            out.add(rest.take(width))
            rest = rest.drop(width)
        }
        out.add(rest)
        return out
    }
}
