/*
 * Models a product read from a server JSON object through from, whose opt getters give defaults
 * for missing keys instead of throwing. kg and gorselUrl are derived on every read; gorselUrl also
 * reads Session.apiBase.
 */
package com.ralvinia.pos.data

import org.json.JSONObject

/**
 * Ürün; alanlar sunucudan gelen JSON'dan okunur.
 */
data class Urun(
    val id: Int,
    val barkod: String,
    val ad: String,
    val kisaAd: String,
    val grupId: Int,
    val birim: String,        // adet | kg
    val fiyat1: Double,
    val fiyat2: Double,
    val alis: Double,
    val kdv: Double,
    val stokTakip: Boolean,
    val satisSayfasi: Boolean,
    val hizliTus: Boolean,
    val gorsel: String,       // dosya adı (boş = görselsiz)
    val renk: String,
    val sira: Int,
    val kritik: Double        // kritik stok eşiği
) {
    val kg: Boolean get() = birim == "kg"
    /**
     * With an apiBase ending in /api/v1 and gorsel a.png, the suffix is dropped and
     * /pos/img/urun/a.png is appended. A blank gorsel gives the empty string.
     */
    val gorselUrl: String get() =
        if (gorsel.isBlank()) "" else Session.apiBase.replace(Regex("/api/v1$"), "") + "/pos/img/urun/" + gorsel

    companion object {
        /** Ürün formundaki grup seçenekleri: 0 = grupsuz, i = Katalog.gruplar[i - 1]. */
        val gruplar: List<String> get() = listOf("Grupsuz") + Katalog.gruplar.map { it.ad }

        fun from(j: JSONObject) = Urun(
            j.optInt("id"), j.optString("barkod"), j.optString("ad"),
            j.optString("kisa_ad"), j.optInt("grup_id"), j.optString("birim", "adet"),
            j.optDouble("fiyat1", 0.0), j.optDouble("fiyat2", 0.0),
            j.optDouble("alis_fiyati", 0.0), j.optDouble("kdv", 1.0),
            j.optInt("stok_takip") == 1, j.optInt("satis_sayfasi", 1) == 1,
            j.optInt("hizli_tus") == 1, j.optString("gorsel"), j.optString("renk"),
            j.optInt("sira"), j.optDouble("kritik_stok", 0.0)
        )
    }
}
