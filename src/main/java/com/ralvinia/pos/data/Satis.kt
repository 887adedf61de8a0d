/*
 * Keeps five parallel receipt tabs for a point-of-sale screen and bumps a shared version counter
 * after every change so readers can recompute. Items are added to the active receipt, and toplam
 * derives subtotal, discount and grand total from its lines. kaydet validates the receipt, builds
 * a JSON sale and sends it through Api; when offline or on a 5xx error it queues the same body in
 * Kuyruk and returns a placeholder receipt number. It then adjusts local stock from copied lines
 * and clears the saved receipt, and metin renders the returned Sonuc as printable text.
 */
package com.ralvinia.pos.data

import android.os.Build
import androidx.compose.runtime.mutableIntStateOf
import com.ralvinia.pos.net.Api
import com.ralvinia.pos.net.ApiException
import org.json.JSONArray
import org.json.JSONObject
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.math.max

/** Sepet → toplam → kaydet → (çevrimdışıysa kuyruğa) → para üstü. */
object Satis {

    /**
     * Five independent receipts; aktif indexes into this list, so it must stay within 0..4.
     */
    val fisler = List(5) { Fis() }
    val aktif = mutableIntStateOf(0)           // fiş sekmeleri
    /**
     * Incremented by degisti after every mutation made in this object.
     */
    val surum = mutableIntStateOf(0)

    /** Aktif fiş. */
    val fis get() = fisler[aktif.intValue]

    fun degisti() { surum.intValue++ }

    fun toplam(f: Fis = fis): Toplam {
        val ara = f.kalemler.sumOf { it.tutar }
        // Percentage mode takes iskonto percent of the subtotal (200 with 10 gives 20); fixed mode
        // is capped at the subtotal (250 on 200 gives 200).
        val iskontoTutar = if (f.iskontoYuzde) r2(f.iskonto * ara / 100) else f.iskonto.coerceAtMost(ara)
        // Clamped at zero because a percentage above 100 would otherwise make the total negative.
        val genel = r2(max(0.0, ara - iskontoTutar))
        return Toplam(ara, iskontoTutar, genel, f.kalemler.size, f.kalemler.sumOf { it.miktar })
    }

    /**
     * Rounds to two decimals; Math.rint sends exact ties to the even neighbour.
     */
    fun r2(v: Double) = Math.rint(v * 100) / 100.0

    // ─ kalem işlemleri ────────────────────────────────────────
    fun ekle(u: Urun, miktar: Double? = null, fiyatTipi: Int = 1): Kalem {
        // Price type 2 applies only when the product has a positive fiyat2; otherwise fiyat1 is
        // used.
        val fiyat = if (fiyatTipi == 2 && u.fiyat2 > 0) u.fiyat2 else u.fiyat1
        val m = miktar ?: 1.0
        // aynı ürün + aynı fiyat → miktarı artır
        val mevcut = fis.kalemler.lastOrNull {
            // Only plain lines are merged: no line discount, no note, not edited by hand. The last
            // such match is chosen.
            it.urunId == u.id && it.fiyat == fiyat && it.iskonto == 0.0 && it.not.isEmpty() && !it.elle
        }
        return if (mevcut != null) {
            // Rounded to three decimals to keep repeated kg additions from drifting.
            mevcut.miktar = r3(mevcut.miktar + m)
            degisti(); mevcut
        } else {
            val k = Kalem(u.id, u.ad, u.barkod, u.birim, m, fiyat, 0.0, u.kdv)
            fis.kalemler.add(k); degisti(); k
        }
    }

    /** Muhtelif (kataloğa girmeyen) kalem. */
    fun muhtelif(tutar: Double, ad: String = "Muhtelif") {
        // No product id, so the stock update in kaydet skips this line; VAT comes from a setting
        // and falls back to 1.0 when it does not parse.
        fis.kalemler.add(Kalem(null, ad, "", "adet", 1.0, tutar, 0.0,
            Katalog.ayarStr("kdv_varsayilan", "1").toDoubleOrNull() ?: 1.0))
        degisti()
    }

    fun sil(k: Kalem) { fis.kalemler.remove(k); degisti() }
    fun temizle(f: Fis = fis) {
        // Resets only the given receipt, the active one by default; the other tabs keep their contents.
        f.kalemler.clear(); f.musteriId = null; f.iskonto = 0.0
        f.iskontoYuzde = false; f.iade = false; f.not = ""; f.odenen = 0.0
        degisti()
    }

    fun r3(v: Double) = Math.rint(v * 1000) / 1000.0

    /** Kaydet → fiş no. Çevrimdışıysa kuyruğa alır, yine de bir «fiş» döner. */
    suspend fun kaydet(
        tip: String,
        odemeAdi: String,
        odemeler: List<Pair<String, Double>>,   // karma ödeme
        odenen: Double,
    ): Sonuc {
        val f = fis
        val t = toplam(f)
        // The checks run before a request is built, so an empty receipt never reaches the server
        // or the queue.
        if (f.kalemler.isEmpty()) throw ApiException("Fiş boş")
        if (Session.subeId <= 0) throw ApiException("Şube seçilmedi")

        val tarih = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
        val body = JSONObject()
            .put("uuid", UUID.randomUUID().toString())
            .put("sube_id", Session.subeId)
            .put("tarih", tarih)
            .put("musteri_id", f.musteriId ?: JSONObject.NULL)
            .put("personel", Session.personel)
            .put("fis_sira", aktif.intValue + 1)
            .put("kalemler", JSONArray().apply { f.kalemler.forEach { put(it.json()) } })
            .put("iskonto_tutar", t.iskonto)
            .put("odeme_tipi", tip)
            .put("odeme_adi", odemeAdi)
            .put("odemeler", JSONArray().apply {
                odemeler.forEach { put(JSONObject().put("tip", it.first).put("tutar", it.second)) }
            })
            .put("odenen", if (tip == "nakit") odenen else t.genel)
            .put("iade", if (f.iade) 1 else 0)
            .put("not", f.not)
            .put("kaynak", "android")
            .put("cihaz", Build.MODEL)

        val musteriAdi = f.musteriId?.let { Katalog.musteriMap[it]?.ad }
        // Copied because temizle empties the live list; the result and the stock update both use
        // these copies.
        val kalemKopya = f.kalemler.map { it.kopya() }
        // Fallback change for offline sales: paying 100 against 87.5 gives 12.5, and underpayment
        // gives 0.
        val paraUstuYerel = max(0.0, odenen - t.genel)

        val r: JSONObject? = try {
            Api.call("sales", "save", body)
        } catch (e: ApiException) {
            // Offline or 5xx: the body, with its uuid, is queued and the sale continues. Other
            // errors propagate and leave the receipt intact.
            if (e.cevrimdisi || e.kod >= 500) { Kuyruk.ekle(body); null }
            else throw e   // sunucu reddetti
        }
        val fisNo = r?.optString("fis_no", "BEKLİYOR") ?: "BEKLİYOR"
        val paraUstu = r?.optDouble("para_ustu", paraUstuYerel) ?: paraUstuYerel
        val cevrimdisi = r == null

        // stok etkisi (yerel)
        kalemKopya.forEach { k ->
            val uid = k.urunId ?: return@forEach
            val u = Katalog.urun(uid)
            if (u != null && u.stokTakip)
                // A refund adds the quantity back and a sale subtracts it; an unknown stock entry
                // starts from 0.
                Katalog.stok[uid] = (Katalog.stok[uid] ?: 0.0) + if (f.iade) k.miktar else -k.miktar
        }
        temizle(f)
        return Sonuc(fisNo, t.genel, paraUstu, tarih, cevrimdisi, kalemKopya,
            odemeler, musteriAdi, tip, odenen)
    }

    class Sonuc(
        val fisNo: String, val genel: Double, val paraUstu: Double,
        val tarih: String, val cevrimdisi: Boolean,
        val kalemler: List<Kalem>, val odemeler: List<Pair<String, Double>>,
        val musteri: String?, val odemeTipi: String, val odenen: Double,
    )

    /** Basit fiş metni. */
    fun metin(s: Sonuc): String {
        /**
         * Turkish grouping with a comma as the decimal separator and exactly two fraction digits.
         */
        val tl = NumberFormat.getNumberInstance(Locale("tr", "TR")).apply {
            minimumFractionDigits = 2; maximumFractionDigits = 2
        }
        fun f(v: Double) = "${tl.format(v)} ₺"
        val sb = ArrayList<String>()
        sb += Katalog.ayarStr("fis_baslik", "ÖRNEK MARKET")
        sb += Session.subeAdi
        Katalog.ayarStr("fis_telefon").ifBlank { null }?.let { sb += "Tel: $it" }
        /**
         * take(16) drops the seconds from the timestamp.
         */
        sb += "Fiş: ${s.fisNo} · ${s.tarih.take(16)}"
        s.musteri?.let { sb += "Müşteri: $it" }
        sb += "────────────"
        s.kalemler.forEach {
            // Weighed items show three decimals; other quantities are truncated to whole units.
            val mk = if (it.kg) "%.3f kg".format(Locale("tr"), it.miktar) else "${it.miktar.toInt()} ad"
            sb += it.ad; sb += "  $mk x ${f(it.fiyat)} = ${f(it.tutar)}"
        }
        sb += "────────────"
        sb += "TOPLAM: ${f(s.genel)}"
        s.odemeler.forEach { (t, tu) ->
            val ad = mapOf("nakit" to "Nakit", "pos" to "POS", "acik_hesap" to "Açık Hesap")[t] ?: t
            sb += "$ad: ${f(tu)}"
        }
        /**
         * Change is printed only for cash sales with a positive amount.
         */
        if (s.odemeTipi == "nakit" && s.paraUstu > 0) sb += "Para üstü: ${f(s.paraUstu)}"
        sb += Katalog.ayarStr("fis_altyazi", "Teşekkür ederiz")
        return sb.joinToString("\n")
    }
}
