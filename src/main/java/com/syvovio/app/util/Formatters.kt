package com.syvovio.app.util

import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs

/** Tampilan angka, rupiah, tanggal, dan SKU otomatis. */
object Formatters {
    private val locale = Locale("id", "ID")

    fun rupiah(amount: Long): String = "Rp " + NumberFormat.getNumberInstance(locale).format(amount)

    fun rupiahShort(amount: Long): String = when {
        abs(amount) >= 1_000_000 -> "Rp %.1fjt".format(locale, amount / 1_000_000.0)
        abs(amount) >= 1_000 -> "Rp ${amount / 1_000}rb"
        else -> "Rp $amount"
    }

    fun date(millis: Long): String = SimpleDateFormat("d MMM yyyy", locale).format(Date(millis))

    fun dateTime(millis: Long): String = SimpleDateFormat("d MMM yyyy HH:mm", locale).format(Date(millis))

    fun isSameDay(a: Long, b: Long): Boolean {
        val ca = Calendar.getInstance().apply { timeInMillis = a }
        val cb = Calendar.getInstance().apply { timeInMillis = b }
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) &&
            ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR)
    }

    /** 5 digit, always the same for the same name; blank for a blank name. */
    fun generateSku(name: String): String {
        val key = name.trim().lowercase()
        if (key.isEmpty()) return ""
        return "%05d".format(Math.floorMod(key.hashCode(), 100_000))
    }
}
