/*
 * Builds one generic report row from a JSON item. The title comes from the first non-blank
 * name-like field, the right value from the first present amount field, and the detail line from
 * whichever optional fields exist. tip then reformats the title and sets the highlighting.
 */
package com.ralvinia.pos.ui

import androidx.compose.runtime.Composable
import org.json.JSONObject

/**
 * Rapor ekranı LazyColumn hücresi.
 */
@Composable
fun ReportRow(satir: JSONObject, tip: String) {
        // Keys are tried in order; the text "null" is skipped like a blank, and "—" is used when
        // nothing matches.
        var baslik = listOf("urun_adi", "grup_adi", "personel", "gun", "tip", "ad")
            .firstNotNullOfOrNull { k -> satir.optString(k).takeIf { s -> s.isNotBlank() && s != "null" } } ?: "—"
        // The first key present wins; when none is present, the right value is 0.0.
        val sag = listOf("tutar", "ciro", "genel_toplam", "stok")
            .firstNotNullOfOrNull { k -> if (satir.has(k)) satir.optDouble(k) else null } ?: 0.0
        // Alt satır: miktar, fiş sayısı, kâr, kritik stok ve barkod (olanlar).
        val alt = listOf(
            satir.optDouble("miktar", Double.NaN).takeUnless { x -> x.isNaN() }
                ?.let { x -> "miktar " + Fmt.sayi(x, if (x % 1.0 == 0.0) 0 else 3) },
            satir.optInt("adet", -1).takeIf { x -> x >= 0 }?.let { x -> "$x fiş" },
            satir.optDouble("kar", Double.NaN).takeUnless { x -> x.isNaN() }?.let { x -> "kâr ${Fmt.para(x, false)}" },
            satir.optDouble("kritik_stok", Double.NaN).takeUnless { x -> x.isNaN() }?.let { x -> "kritik ${Fmt.sayi(x, 0)}" },
            satir.optString("barkod").takeIf { s -> s.isNotBlank() && s != "null" }
        ).filterNotNull().joinToString(" · ")
        // Tarih/ödeme kodlarını ekranda okunur biçimde göster.
        when (tip) {
            "satislar" -> baslik = Fmt.tarih(baslik)
            "gunler" -> baslik = Fmt.tarih(baslik)
            "odemeler" -> baslik = Fmt.odeme(baslik)
        }
        // Only rows of the kritik report are highlighted.
        RaporSatir(baslik, alt, sag, vurgulu = (tip == "kritik"))
}
