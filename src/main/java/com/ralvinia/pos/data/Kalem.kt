package com.ralvinia.pos.data

import org.json.JSONObject

/** Fiş satırı; miktar, fiyat, iskonto (tutar) ve not elle değiştirilebilir. */
class Kalem(
    val urunId: Int?,
    val ad: String,
    val barkod: String,
    val birim: String,
    var miktar: Double,
    var fiyat: Double,
    var iskonto: Double,
    val kdv: Double,
) {
    var not: String = ""
    var elle = false

    val kg: Boolean get() = birim == "kg"
    val tutar: Double get() = Satis.r2(miktar * fiyat - iskonto)

    fun json(): JSONObject = JSONObject()
        .put("urun_id", urunId ?: JSONObject.NULL).put("urun_adi", ad).put("barkod", barkod)
        .put("birim", birim).put("miktar", miktar).put("birim_fiyat", fiyat)
        .put("iskonto", iskonto).put("kdv", kdv).put("not", not).put("toplam", tutar)

    fun kopya() = Kalem(urunId, ad, barkod, birim, miktar, fiyat, iskonto, kdv).also { it.not = not; it.elle = elle }
}
