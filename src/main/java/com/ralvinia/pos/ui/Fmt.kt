/*
 * Formats money, plain numbers, quantities, percentages and dates in Turkish style, and parses
 * Turkish number text back to Double. Fixed-digit NumberFormat instances are built once and shared
 * by every call. Dates are written as "yyyy-MM-dd HH:mm:ss" by ymdhis, and tarih, saat and
 * tarihSaat read that same layout back.
 */
package com.ralvinia.pos.ui

import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Türkçe para / sayı / tarih biçimlendirme. */
object Fmt {
    /**
     * The Turkish locale supplies the dot thousands separator, the comma decimal and the month and
     * day names.
     */
    private val tr = Locale("tr", "TR")

    private val nf2 = NumberFormat.getNumberInstance(tr).apply {
        minimumFractionDigits = 2; maximumFractionDigits = 2
    }
    private val nf0 = NumberFormat.getNumberInstance(tr).apply { maximumFractionDigits = 0 }
    private val nf3 = NumberFormat.getNumberInstance(tr).apply {
        minimumFractionDigits = 3; maximumFractionDigits = 3
    }

    /** 1234.5 → "1.234,50" (+ " ₺" opsiyonel) */
    fun para(v: Double, simge: Boolean = true) =
        nf2.format(v) + if (simge) " ₺" else ""

    /**
     * Any d other than 0 or 3 falls back to two decimals, so sayi(1.5, 1) gives "1,50".
     */
    fun sayi(v: Double, d: Int = 2) = when (d) {
        0 -> nf0.format(v); 3 -> nf3.format(v); else -> nf2.format(v)
    }

    /** Birim içerikli miktar: kg → "1,500 kg"; ad → "3 ad". */
    fun miktar(v: Double, birim: String) =
        if (birim == "kg") "${nf3.format(v)} kg" else "${nf0.format(v)} ad"

    /** Birimsiz miktar: küsuratlıysa üç hane (1,500), tamsa hanesiz (3). */
    fun miktar(v: Double) = if (v % 1.0 == 0.0) nf0.format(v) else nf3.format(v)

    /**
     * Locale.US keeps stored date text in a fixed form whatever the device language is.
     */
    fun ymd(d: Date = Date()) = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d)
    fun ymdhis(d: Date = Date()) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(d)

    /** "2026-04-26" → "26 Nis 2026" */
    fun tarih(s: String?): String {
        if (s.isNullOrBlank()) return ""
        return runCatching {
            val inF = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val outF = SimpleDateFormat("d MMM yyyy", tr)
            // take(10) keeps only the date part, so a full timestamp parses too; if parsing fails,
            // the input string is returned unchanged.
            outF.format(inF.parse(s.take(10))!!)
        }.getOrDefault(s)
    }

    /**
     * Characters 11 to 16 are HH:mm in "yyyy-MM-dd HH:mm:ss", so "2026-04-26 14:05:00" gives
     * "14:05".
     */
    fun saat(s: String?): String =
        if (s == null || s.length < 16) "" else s.substring(11, 16)

    fun tarihSaat(s: String?): String = "${tarih(s)} ${saat(s)}"

    /** Uzun tarih etiketi (varsayılan bugün): "26 Nisan 2026, Pazar" */
    fun uzunTarih(d: Date = Date()) =
        SimpleDateFormat("d MMMM yyyy, EEEE", tr).format(d)

    /**
     * Unknown payment codes are returned unchanged.
     */
    fun odeme(t: String) = mapOf(
        "nakit" to "Nakit", "pos" to "POS",
        "acik_hesap" to "Açık Hesap", "parcali" to "Parçalı", "diger" to "Diğer",
    )[t] ?: t

    fun selam(): String {
        val h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        return when {
            h < 6 -> "İyi geceler"
            h < 12 -> "Günaydın"
            h < 18 -> "İyi günler"
            h < 22 -> "İyi akşamlar"
            else -> "İyi geceler"
        }
    }

    /** Türkçe sayı metnini sayıya çevirir: "1.234,50" / "50" / "36.875". */
    fun num(s: String): Double =
        s.trim().replace("₺", "").replace("TL", "", ignoreCase = true)
            .replace(".", "").replace(",", ".").trim().toDoubleOrNull()
            ?: s.trim().replace(",", ".").toDoubleOrNull() ?: 0.0

    /** Yüzde gösterimi, son basamak atılır: "+12,3%" / "-0,7%" / "0,0%". */
    fun yuzde(v: Double): String {
        // Zero gets no sign, and negative values take their minus sign from the formatter.
        val isaret = if (v > 0) "+" else ""
        // dropLast(1) removes the second decimal without rounding, so 12.34 gives "12,34", then
        // "12,3", then "+12,3%".
        return isaret + nf2.format(v).dropLast(1) + "%"
    }
}
