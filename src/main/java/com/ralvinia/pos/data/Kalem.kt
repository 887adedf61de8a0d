package com.ralvinia.pos.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import org.json.JSONObject

/** Fiş satırı; miktar, fiyat, iskonto (tutar) ve not elle değiştirilebilir, değişince ekran yenilenir. */
class Kalem(
    val urunId: Int?,
    val ad: String,
    val barkod: String,
    val birim: String,
    miktar: Double,
    fiyat: Double,
    iskonto: Double,
    val kdv: Double,
) {
    var miktar by mutableDoubleStateOf(miktar)
    var fiyat by mutableDoubleStateOf(fiyat)
    var iskonto by mutableDoubleStateOf(iskonto)
    var not by mutableStateOf("")
    var elle by mutableStateOf(false)

    val kg: Boolean get() = birim == "kg"
    val tutar: Double get() = Satis.r2(miktar * fiyat - iskonto)

    fun json(): JSONObject = JSONObject()
        .put("urun_id", urunId ?: JSONObject.NULL).put("urun_adi", ad).put("barkod", barkod)
        .put("birim", birim).put("miktar", miktar).put("birim_fiyat", fiyat)
        .put("iskonto", iskonto).put("kdv", kdv).put("not", not).put("toplam", tutar)

    fun kopya() = Kalem(urunId, ad, barkod, birim, miktar, fiyat, iskonto, kdv).also { it.not = not; it.elle = elle }
}
