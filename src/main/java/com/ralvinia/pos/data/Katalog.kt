/*
 * Holds the point-of-sale catalog in memory: products, groups, customers, payment types, staff,
 * branches, settings and branch stock. It is loaded from a local JSON file at startup and replaced
 * by server responses. init must run first, because dosya is set there and temizle and yenile use
 * it. Every load path goes through uygula, which rebuilds the lookup maps and increments surum so
 * Compose observers recompose. Name search and barcode resolution read only these in-memory lists
 * and maps.
 */
package com.ralvinia.pos.data

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import com.ralvinia.pos.net.Api
import java.io.File
import java.util.Locale
import org.json.JSONObject

/**
 * Katalog = ürün/grup/müşteri/ödeme tipleri + barkod çözümü. Yerelde
 * saklanır (Room gerekmeden dosyada JSON) → çevrimdışı açılışta anında hazır.
 * Güncelleme akışı: catalog/ver → fark varsa catalog/all.
 * Barkod çözümü terazi prefiksini ve gr/kg ağırlık uzunluğunu (otomatik
 * ya da ayardan) dikkate alır.
 */
object Katalog {
    private lateinit var dosya: File

    val hazir = mutableStateOf(false)
    val surum = mutableStateOf(0)

    var urunler: List<Urun> = emptyList(); private set
    var gruplar: List<Grup> = emptyList(); private set
    var musteriler: List<Musteri> = emptyList(); private set
    /**
     * This is a getter, so the map is rebuilt from musteriler on every access.
     */
    val musteriMap: Map<Int, Musteri> get() = musteriler.associateBy { it.id }
    var odemeTipleri: List<OdemeTipi> = emptyList(); private set
    var personel: List<String> = emptyList(); private set
    var ayar: JSONObject = JSONObject(); private set
    var subeler: List<Pair<Int, String>> = emptyList(); private set
    var stok: MutableMap<Int, Double> = mutableMapOf(); private set      // mevcut şubenin stokları
    private var urunMap: Map<Int, Urun> = emptyMap()
    private var barkodMap: Map<String, Pair<Urun, Double>> = emptyMap()   // barkod→(ürün,katsayı)
    var ver: String = ""; private set

    fun init(ctx: Context) {
        dosya = File(ctx.filesDir, "katalog.json")
        // Any read or parse failure is swallowed, and the catalog stays empty until the next
        // successful yenile.
        try { if (dosya.exists()) uygula(JSONObject(dosya.readText())) } catch (_: Throwable) {}
    }

    /** Yerel katalog dosyasını sil, ürün listesini sıfırla. */
    fun temizle() {
        try { dosya.delete() } catch (_: Throwable) {}
        // The products, their lookup maps and the stored version are reset, so the next version
        // check reloads; the other lists keep their values until the next uygula.
        urunler = emptyList(); urunMap = emptyMap(); barkodMap = emptyMap(); ver = ""; hazir.value = false
    }

    /** Hafif sürüm kontrolü — fark varsa yenile() yapılır ve true döner. */
    suspend fun kontrol(): Boolean {
        val d = Api.call("catalog", "ver")
        Guncelleme.sunucudan(d.optJSONObject("uyg"))
        val yeni = d.optString("ver")
        // uygula already takes ver from the catalog/all response. The value from catalog/ver is
        // stored only when that response carried none. An empty ver from the server always returns
        // false.
        if (yeni.isNotEmpty() && yeni != ver) { yenile(); if (ver.isEmpty()) ver = yeni; return true }
        return false
    }

    suspend fun yenile(): Boolean {
        // Without a selected branch the request is sent with no query, so no branch filter is
        // applied.
        val q = if (Session.subeId > 0) "sube_id=${Session.subeId}" else ""
        val d = Api.call("catalog", "all", query = q)
        uygula(d)
        // The raw response is saved after it has been applied, so a write failure still leaves
        // memory up to date.
        try { dosya.writeText(d.toString()) } catch (_: Throwable) {}
        return true
    }

    private fun uygula(d: JSONObject) {
        // Records without an aktif field count as active.
        urunler = (d.optJSONArray("urunler")?.let { Api.objs(it) } ?: emptyList())
            .filter { it.optInt("aktif", 1) == 1 }.map { Urun.from(it) }
        gruplar = (d.optJSONArray("gruplar")?.let { Api.objs(it) } ?: emptyList()).filter { it.optInt("aktif", 1) == 1 }
            .map { Grup(it.optInt("id"), it.optString("ad"), it.optString("renk")) }
        musteriler = (d.optJSONArray("musteriler")?.let { Api.objs(it) } ?: emptyList()).filter { it.optInt("aktif", 1) == 1 }
            .map { Musteri(it.optInt("id"), it.optString("ad"), it.optString("telefon"),
                it.optInt("fiyat_tipi", 1), it.optDouble("bakiye", 0.0)) }
        odemeTipleri = (d.optJSONArray("odeme_tipleri")?.let { Api.objs(it) } ?: emptyList())
            .map { OdemeTipi(it.optInt("id"), it.optString("ad"), it.optString("kasa")) }
        personel = (d.optJSONArray("personel")?.let { Api.objs(it) } ?: emptyList())
            .map { it.optString("ad") }.filter { it.isNotBlank() }
        ayar = d.optJSONObject("ayarlar") ?: JSONObject()
        // An empty or missing ver keeps the previous value.
        d.optString("ver").takeIf { it.isNotEmpty() }?.let { ver = it }
        subeler = (d.optJSONArray("subeler")?.let { Api.objs(it) } ?: emptyList())
            .map { it.optInt("id") to it.optString("sube_adi") }
        val st = mutableMapOf<Int, Double>()
        // Stock keys are product ids as strings; a non-numeric key is stored under 0.
        d.optJSONObject("stok")?.let { so -> so.keys().forEach { k -> st[k.toIntOrNull() ?: 0] = so.optDouble(k, 0.0) } }
        stok = st
        urunMap = urunler.associateBy { it.id }
        // barkod haritası: önce ürünün ana barkodu (katsayı 1), sonra barkod
        // tablosu (paket adetleri vb.)
        val bm = mutableMapOf<String, Pair<Urun, Double>>()
        // Main barcodes are filled first, so a barkodlar entry with the same code replaces the
        // main-barcode mapping. Among products sharing a main barcode, the last one wins.
        urunler.forEach { bm[it.barkod] = it to 1.0 }
        d.optJSONArray("barkodlar")?.let { Api.objs(it) }?.forEach { b ->
            val u = urunMap[b.optInt("urun_id")] ?: return@forEach
            // A missing, zero or negative carpan becomes 1.0.
            bm[b.optString("barkod")] = u to (b.optDouble("carpan", 1.0).takeIf { it > 0 } ?: 1.0)
        }
        barkodMap = bm
        // hazir depends only on having at least one active product.
        hazir.value = urunler.isNotEmpty()
        surum.value++
    }

    fun urun(id: Int): Urun? = urunMap[id]
    fun grupAdi(id: Int): String = gruplar.firstOrNull { it.id == id }?.ad ?: ""
    fun ayarStr(k: String, def: String = ""): String = ayar.optString(k, def).ifBlank { def }

    /** Türkçe ad araması: boşlukla ayrılmış ifadelerin HEPSİ (AND), adı
     *  aranan metinle başlayanlar önce. */
    fun ara(q: String, limit: Int = 60): List<Urun> {
        // The Turkish locale makes "I" lowercase to "ı" and "İ" to "i", so search matches Turkish
        // spelling.
        val s = q.trim().lowercase(Locale("tr"))
        if (s.isEmpty()) return emptyList()
        // Her terim ad, kısa ad ve barkodun birleşiminde aranır
        val kelimeler = s.split(Regex("\\s+")).filter { it.isNotEmpty() }
        return urunler.filter { u ->
            val h = (u.ad + " " + u.kisaAd + " " + u.barkod).lowercase(Locale("tr"))
            kelimeler.all { h.contains(it) }
        }.sortedBy { if (it.ad.lowercase(Locale("tr")).startsWith(s)) 0 else 1 }
            .take(limit)
    }

    // ---------- BARKOD ÇÖZÜMÜ ----------
    fun barkod(kodHam: String): BarkodHit? {
        val kod = kodHam.trim()
        if (kod.isEmpty()) return null
        // An exact match returns the stored package coefficient and no weight.
        barkodMap[kod]?.let { return BarkodHit(it.first, it.second) }
        // Only 6–14 digit codes go on to scale-label parsing.
        if (!kod.matches(Regex("\\d{6,14}"))) return null

        val prefix = ayarStr("terazi_prefix", "28")
        val birim = ayarStr("terazi_agirlik_birim", "gr")
        val ayarUz = ayarStr("terazi_agirlik_uzunluk", "auto")
        // An unparseable length setting falls back to 5.
        val uzunluklar = if (ayarUz == "auto") listOf(3, 4, 5) else listOf(ayarUz.toIntOrNull() ?: 5)
        val kodUz = ayarStr("terazi_kod_uzunluk", "0").toIntOrNull() ?: 0

        // --- Yol A: kod uzunluğu biliniyorsa net ---
        if (kodUz > 0 && ayarUz != "auto") {
            val w = uzunluklar[0]
            // The first kodUz digits are the item code and the next w digits the weight; any
            // digits after that are ignored. If no product matches, control falls through to Yol
            // B.
            val adayB = if (kod.length >= kodUz + w) listOf(kod) else emptyList()
            for (bodyS in adayB) {
                val raw = bodyS.substring(0, kodUz)
                val num = bodyS.substring(kodUz, kodUz + w).toIntOrNull() ?: continue
                // With prefix "28" and kodUz 7, the raw code "2812345" is tried first and then
                // "12345".
                val u = barkodMap[raw] ?: (if (raw.startsWith(prefix)) barkodMap[raw.substring(prefix.length)] else null)
                // For non-kg items the weight field is used as a count, floored at 1.
                if (u != null) return BarkodHit(u.first, 1.0, if (u.first.kg) kgYap(birim, num) else num.toDouble().coerceAtLeast(1.0), true)
            }
        }

        // --- Yol B: skorlu eşleme; her ağırlık uzunluğu ve gövde adayı
        // denenir, en yüksek skor kazanır ---
        var best: Triple<Int, Urun, Double>? = null   // skor, ürün, miktar
        // Codes of 12 or more digits are also tried without their last digit, treating it as a
        // check digit.
        val bodylar = if (kod.length >= 12) listOf(kod, kod.dropLast(1)) else listOf(kod)
        for (bodyS in bodylar) {
            for (w in uzunluklar) {
                // At least two characters must remain in front of the weight field.
                if (bodyS.length <= w + 1) continue
                val agirlikStr = bodyS.substring(bodyS.length - w)
                val num = agirlikStr.toIntOrNull() ?: continue     // harf varsa tartı kodu değil
                val gove = bodyS.substring(0, bodyS.length - w)
                // (barkod, eşleşme kalitesi): 2=prefix soyulmuş, 1=başındaki
                // sıfırlar atılmış, 3=ham
                val adaylar = mutableListOf(gove to 3)
                if (prefix.isNotEmpty() && gove.startsWith(prefix)) adaylar += gove.substring(prefix.length) to 2
                adaylar += gove.trimStart('0') to 1
                if (prefix.isNotEmpty() && gove.startsWith(prefix)) adaylar += gove.substring(prefix.length).trimStart('0') to 1
                for ((cand, kalite) in adaylar) {
                    if (cand.isEmpty()) continue
                    val u = barkodMap[cand] ?: continue
                    // kalite önce, sonra uzunluk (üst üste binme olmasın diye ×10)
                    val skor = kalite * 10 + (if (u.first.kg) 1 else 0) + cand.length
                    // Equal scores keep the first candidate found.
                    if (best == null || skor > best.first)
                        best = Triple(skor, u.first, if (u.first.kg) kgYap(birim, num) else num.toDouble().coerceAtLeast(1.0))
                }
            }
        }
        best?.let { return BarkodHit(it.second, 1.0, it.third, true) }
        return null
    }

    /**
     * For example, 1234 becomes 1.234 when the unit is "gr", and 12.34 for any other unit.
     */
    private fun kgYap(birim: String, num: Int): Double =
        if (birim == "gr") num / 1000.0 else num / 100.0
}
