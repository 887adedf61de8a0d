/*
 * Stand-in for the shop's PHP backend: a small HTTP server (the JDK's com.sun.net.httpserver) that
 * answers every call the app makes, on 127.0.0.1, and keeps its data in memory, seeded afresh from
 * stubs/seed.json on every start.
 *
 *   /api/v1/<kaynak>.php?a=<action>[&query]  GET, or POST with a JSON body; reply {ok, data, error}
 *   /api/v1/products.php?a=image             multipart (id, dosya)
 *   /pos/img/urun/<file>, /pos/app/<file>    product images and the update package (raw bytes)
 *
 * Use from tests: val s = StubServer.start(); s.port; s.stop(). Data readable (and writable) there:
 *   s.db            JSONObject holding everything, keys as in seed.json plus the runtime lists:
 *     firma, yonetici{ad,sifre}, subeler[{id,sube_adi,sifre}], personel[{ad,rol}], gruplar[],
 *     urunler[] (catalog rows + uretim "cig"|"pismis", nominal_gr, subeler[ids] when restricted),
 *     barkodlar[{urun_id,barkod,carpan}], stok{"<sube>":{"<urun>":qty}}, musteriler[], hareketler[]
 *     (customer ledger), odeme_tipleri[], ayarlar{}, firmalar[] (suppliers, borc), faturalar[] (with
 *     kalemler[]), gider_kalemleri[], uyg{kod,ad,dosya|url} (app version offered by catalog/ver),
 *     satislar[] (stored sales, lines in kalemler[], payments in odemeler[]), stok_hareketleri[],
 *     gelirler[], giderler[], uretimler[], fireler[], oturumlar{token: kullanici}
 *   s.dosyalar      served files by path ("/pos/img/urun/urun_3_1.jpg", "/pos/app/BizimPOS.apk")
 *   s.stok(sube, urun), s.urun(id), s.grup(ad), s.satis(uuid)   lookups over db
 * Run by hand: see stubs/README.md (main: --port N, default 8099; --seed FILE).
 */
package com.ralvinia.pos.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject

/** A refused call: HTTP status kod with the message sent as error. */
class Hata(val kod: Int, mesaj: String) : Exception(mesaj)

/** One API call: query (decoded), JSON or multipart body, the signed-in user (null on open calls). */
class Istek(val q: Map<String, String>, val govde: JSONObject, val kullanici: JSONObject?, val host: String,
            val dosya: ByteArray?) {
    /** The body value wins over the query value; missing or null gives "". */
    fun str(k: String): String = govde.opt(k)?.takeIf { it != JSONObject.NULL }?.toString() ?: q[k] ?: ""
    fun int(k: String): Int = sayi(str(k)).toInt()
    fun dbl(k: String): Double = sayi(str(k))
    /** sube_id of the call, else the signed-in branch. */
    fun subeId(): Int = int("sube_id").takeIf { it > 0 } ?: kullanici?.optInt("sube_id") ?: 0
    val personel: String get() = kullanici?.optString("personel").orEmpty().ifBlank { kullanici?.optString("sube_adi").orEmpty() }
}

class StubServer private constructor(val db: JSONObject, private val seedDir: File?) {
    private lateinit var http: HttpServer
    val dosyalar = ConcurrentHashMap<String, ByteArray>()
    /** Tests: a call whose "<kaynak>.php?<query>" contains a key here waits until that latch opens (30 s at most). */
    val tutulan = ConcurrentHashMap<String, CountDownLatch>()
    val port: Int get() = http.address.port

    fun stop() = http.stop(0)

    fun stok(sube: Int, urun: Int): Double = db.optJSONObject("stok")?.optJSONObject("$sube")?.optDouble("$urun", 0.0) ?: 0.0
    fun urun(id: Int): JSONObject? = bul("urunler", id)
    fun grup(ad: String): JSONObject? = liste("gruplar").objs().firstOrNull { it.optString("ad") == ad }
    fun satis(uuid: String): JSONObject? = liste("satislar").objs().firstOrNull { it.optString("uuid") == uuid }

    companion object {
        fun start(port: Int = 0, seed: File = File("stubs/seed.json")): StubServer {
            val s = StubServer(JSONObject(seed.readText()), seed.absoluteFile.parentFile)
            for (k in listOf("satislar", "stok_hareketleri", "gelirler", "giderler", "uretimler", "fireler", "hareketler")) s.liste(k)
            if (!s.db.has("oturumlar")) s.db.put("oturumlar", JSONObject())
            if (!s.db.has("stok")) s.db.put("stok", JSONObject())
            s.db.optJSONObject("uyg")?.optString("dosya")?.takeIf { it.isNotBlank() }?.let { ad ->
                File(s.seedDir, ad).takeIf { it.isFile }?.let { s.dosyalar["/pos/app/$ad"] = it.readBytes() }
            }
            s.http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            s.http.createContext("/") { ex -> try { s.isle(ex) } finally { ex.close() } }
            // One thread a call, so a held call keeps no other waiting.
            s.http.executor = Executors.newCachedThreadPool { r -> Thread(r).apply { isDaemon = true } }
            s.http.start()
            return s
        }
    }

    private fun isle(ex: HttpExchange) {
        try {
            val yol = ex.requestURI.rawPath
            dosyalar[yol]?.let { b ->
                val tip = when (yol.substringAfterLast('.').lowercase()) {
                    "jpg", "jpeg" -> "image/jpeg"; "png" -> "image/png"
                    "apk" -> "application/vnd.android.package-archive"; else -> "application/octet-stream" }
                ex.responseHeaders.set("Content-Type", tip)
                ex.sendResponseHeaders(200, b.size.toLong()); ex.responseBody.write(b); return
            }
            val m = Regex("^/api/v1/([a-z_]+)\\.php$").find(yol) ?: throw Hata(404, "Bulunamadı: $yol")
            val q = sorgu(ex.requestURI.rawQuery)
            val adres = yol.substringAfterLast('/') + "?" + ex.requestURI.rawQuery.orEmpty()
            tutulan.entries.firstOrNull { adres.contains(it.key) }?.value?.await(30, TimeUnit.SECONDS)
            val ham = ex.requestBody.readBytes()
            val ct = ex.requestHeaders.getFirst("Content-Type").orEmpty()
            var govde = JSONObject()
            var dosya: ByteArray? = null
            if (ct.startsWith("multipart/")) dosya = parcala(ham, ct.substringAfter("boundary=").trim('"'), govde)
            else if (ham.isNotEmpty()) govde = try { JSONObject(String(ham, Charsets.UTF_8)) } catch (e: Exception) { throw Hata(400, "Geçersiz JSON") }
            val kaynak = m.groupValues[1]
            val a = q["a"] ?: govde.optString("a")
            val token = ex.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer ").trim()
            val data = synchronized(db) {
                val kullanici = db.getJSONObject("oturumlar").optJSONObject(token)
                if (kullanici == null && !(kaynak == "auth" && (a == "subeler" || a == "login")))
                    throw Hata(401, "Oturum geçersiz, yeniden giriş yapın")
                yonlendir("$kaynak/$a", Istek(q, govde, kullanici, ex.requestHeaders.getFirst("Host") ?: "127.0.0.1:$port", dosya))
            }
            yaz(ex, 200, JSONObject().put("ok", true).put("data", data).put("error", JSONObject.NULL))
        } catch (e: Hata) {
            yaz(ex, e.kod, JSONObject().put("ok", false).put("data", JSONObject()).put("error", e.message))
        } catch (e: Throwable) {
            yaz(ex, 500, JSONObject().put("ok", false).put("data", JSONObject()).put("error", "Sunucu hatası: $e"))
        }
    }

    private fun yonlendir(yol: String, i: Istek): JSONObject = when (yol) {
        "auth/subeler" -> JSONObject().put("firma", db.optString("firma")).put("subeler", subeListe())
        "auth/login" -> giris(i)
        "catalog/ver" -> JSONObject().put("ver", ver()).put("uyg", uyg(i))
        "catalog/all" -> katalog(i.int("sube_id"))
        "sales/save" -> satisKaydet(i)
        "sales/sync" -> satisEsitle(i)
        "sales/list" -> satisListe(i)
        "sales/get", "sales/receipt" -> satisFis(i)
        "reports/daily", "reports/products", "reports/groups", "reports/hours", "reports/staff",
        "reports/payments", "reports/stock_critical" -> rapor(yol.substringAfter('/'), i)
        "gelir/pos_summary" -> posOzet(i)
        "gelir/save" -> gelirKaydet(i)
        "gelir/gider_list" -> giderListe(i)
        "gelir/kalemler" -> JSONObject().put("kalemler", liste("gider_kalemleri"))
        "gelir/gider_save" -> giderKaydet(i)
        "customers/save" -> musteriKaydet(i)
        "customers/payment" -> tahsilat(i)
        "customers/get" -> musteriDetay(i)
        "customers/aging" -> yaslandirma()
        "products/groups_save" -> grupKaydet(i)
        "products/save" -> urunKaydet(i)
        "products/get" -> urunDetay(i)
        "products/image" -> gorselKaydet(i)
        "stock/sayim", "stock/hareket" -> stokIsle(yol.endsWith("sayim"), i)
        "alis/list" -> faturaListe(i)
        "alis/get" -> faturaDetay(i.int("id"))
        "alis/onayla" -> faturaIsle(i, i.int("invoice_id"), i.govde.optJSONObject("stok"), false)
        "alis/isle" -> faturaIsle(i, i.int("id"), i.govde.optJSONObject("adetler"), i.int("alis_guncelle") == 1)
        "alis/firmalar" -> firmalar()
        "uretim/tanim" -> uretimTanim(i)
        "uretim/list" -> uretimListe(i)
        "uretim/save" -> uretimKaydet(i)
        "uretim/fire" -> fireKaydet(i)
        "uretim/ozet" -> uretimOzet(i)
        "uretim/iptal" -> uretimIptal(i)
        else -> throw Hata(404, "Bilinmeyen işlem: $yol")
    }

    // ── auth & catalog ───────────────────────────────────────────
    private fun subeListe() = JSONArray(liste("subeler").objs().map { JSONObject().put("id", it.optInt("id")).put("sube_adi", it.optString("sube_adi")) })

    private fun giris(i: Istek): JSONObject {
        val sifre = i.str("sifre"); val personel = i.str("personel").trim()
        if (sifre.isBlank()) throw Hata(422, "Şifre girin")
        val k = when (i.str("tip")) {
            "admin" -> {
                val y = db.optJSONObject("yonetici") ?: JSONObject()
                if (sifre != y.optString("sifre")) throw Hata(401, "Yönetici şifresi hatalı")
                JSONObject().put("id", 0).put("ad", y.optString("ad")).put("tip", "admin").put("rol", "yonetici")
                    .put("sube_id", 0).put("sube_adi", "")
            }
            "sube" -> {
                val s = bul("subeler", i.int("sube_id")) ?: throw Hata(422, "Şube seçin")
                if (sifre != s.optString("sifre")) throw Hata(401, "Şube şifresi hatalı")
                val rol = liste("personel").objs().firstOrNull { it.optString("ad").equals(personel, true) }?.optString("rol")
                JSONObject().put("id", s.optInt("id")).put("ad", s.optString("sube_adi")).put("tip", "sube")
                    .put("rol", rol?.ifBlank { null } ?: "kasiyer").put("sube_id", s.optInt("id")).put("sube_adi", s.optString("sube_adi"))
            }
            else -> throw Hata(422, "Geçersiz giriş tipi")
        }
        k.put("personel", personel)
        val token = UUID.randomUUID().toString().replace("-", "")
        db.getJSONObject("oturumlar").put(token, JSONObject(k.toString()).put("cihaz", i.str("cihaz")))
        return JSONObject().put("token", token).put("kullanici", k)
    }

    private fun uyg(i: Istek): Any {
        val u = db.optJSONObject("uyg") ?: return JSONObject.NULL
        val url = u.optString("url").ifBlank { "http://${i.host}/pos/app/${u.optString("dosya")}" }
        return JSONObject().put("kod", u.optInt("kod")).put("ad", u.optString("ad")).put("url", url)
    }

    /** Catalog version: a hash over everything catalog/all can return, for every branch. */
    fun ver(): String {
        val s = listOf("urunler", "gruplar", "musteriler", "odeme_tipleri", "personel", "ayarlar", "subeler", "stok", "barkodlar")
            .joinToString("|") { db.opt(it)?.toString().orEmpty() }
        return MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }.take(12)
    }

    private fun katalog(sube: Int): JSONObject {
        val urunler = liste("urunler").objs().filter { u -> sube == 0 || u.optJSONArray("subeler")?.let { a -> sube in a.ints() } ?: true }
        val stok = JSONObject()
        val tum = db.getJSONObject("stok")
        for (s in tum.keys().asSequence().toList().filter { sube == 0 || it == "$sube" }) {
            val b = tum.getJSONObject(s)
            b.keys().forEach { k -> stok.put(k, r3(stok.optDouble(k, 0.0) + b.optDouble(k, 0.0))) }
        }
        return JSONObject().put("urunler", JSONArray(urunler)).put("gruplar", liste("gruplar"))
            .put("musteriler", liste("musteriler")).put("odeme_tipleri", liste("odeme_tipleri"))
            .put("personel", JSONArray(liste("personel").objs().map { JSONObject().put("ad", it.optString("ad")) }))
            .put("ayarlar", db.optJSONObject("ayarlar") ?: JSONObject()).put("ver", ver())
            .put("subeler", subeListe()).put("stok", stok).put("barkodlar", liste("barkodlar"))
    }

    // ── shared helpers ───────────────────────────────────────────
    fun liste(k: String): JSONArray = db.optJSONArray(k) ?: JSONArray().also { db.put(k, it) }
    internal fun bul(k: String, id: Int): JSONObject? = liste(k).objs().firstOrNull { it.optInt("id") == id }
    internal fun yeniId(k: String): Int = (liste(k).objs().maxOfOrNull { it.optInt("id") } ?: 0) + 1
    internal fun ekle(k: String, o: JSONObject): JSONObject { liste(k).put(o.put("id", yeniId(k))); return o }

    /** Changes a branch's stock by miktar and logs the movement (tip, ref) in stok_hareketleri. */
    internal fun stokEkle(sube: Int, urun: Int, miktar: Double, tip: String, ref: String) {
        val tum = db.getJSONObject("stok")
        val b = tum.optJSONObject("$sube") ?: JSONObject().also { tum.put("$sube", it) }
        b.put("$urun", r3(b.optDouble("$urun", 0.0) + miktar))
        ekle("stok_hareketleri", JSONObject().put("sube_id", sube).put("urun_id", urun).put("miktar", r3(miktar))
            .put("tip", tip).put("ref", ref).put("tarih", simdi()))
    }

    internal fun sube(id: Int): JSONObject = bul("subeler", id) ?: throw Hata(422, "Şube seçilmedi")
    internal fun urunVar(id: Int): JSONObject = urun(id) ?: throw Hata(422, "Ürün bulunamadı: $id")
}

internal fun JSONArray.objs(): List<JSONObject> = (0 until length()).mapNotNull { optJSONObject(it) }
internal fun JSONArray.ints(): List<Int> = (0 until length()).map { optInt(it) }
/** Rounded to 2 or 3 decimals; + 0.0 turns -0.0 into 0.0. */
internal fun r2(v: Double) = Math.rint(v * 100) / 100.0 + 0.0
internal fun r3(v: Double) = Math.rint(v * 1000) / 1000.0 + 0.0
/** Numbers as the app may send them: 12.5, "12,5", "1.234,50"; anything else is 0. */
internal fun sayi(v: Any?): Double {
    if (v is Number) return v.toDouble()
    var s = v?.toString()?.trim().orEmpty()
    if (s.contains(',')) s = s.replace(".", "").replace(',', '.')
    return s.toDoubleOrNull()?.takeIf { !it.isNaN() && !it.isInfinite() } ?: 0.0
}
internal fun simdi(): String = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
internal fun bugun(): String = LocalDate.now().toString()

private fun sorgu(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate { p ->
    fun d(s: String) = try { URLDecoder.decode(s, "UTF-8") } catch (e: Exception) { s }
    d(p.substringBefore('=')) to d(p.substringAfter('=', ""))
}

/** multipart/form-data: text fields go into govde, the file part's bytes are returned. */
private fun parcala(ham: ByteArray, sinir: String, govde: JSONObject): ByteArray? {
    var dosya: ByteArray? = null
    for (p in String(ham, Charsets.ISO_8859_1).split("--$sinir").drop(1)) {
        val h = p.indexOf("\r\n\r\n")
        if (p.startsWith("--") || h < 0) continue
        val bas = p.substring(0, h)
        val icerik = p.substring(h + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        val ad = Regex("name=\"([^\"]*)\"").find(bas)?.groupValues?.get(1) ?: continue
        if (bas.contains("filename=")) dosya = icerik else govde.put(ad, String(icerik, Charsets.UTF_8))
    }
    return dosya
}

private fun yaz(ex: HttpExchange, kod: Int, j: JSONObject) {
    val b = j.toString().toByteArray(Charsets.UTF_8)
    ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
    ex.sendResponseHeaders(kod, b.size.toLong())
    ex.responseBody.write(b)
}

fun main(args: Array<String>) {
    val port = args.indexOf("--port").takeIf { it >= 0 }?.let { args.getOrNull(it + 1)?.toIntOrNull() } ?: 8099
    val seed = args.indexOf("--seed").takeIf { it >= 0 }?.let { args.getOrNull(it + 1) } ?: "stubs/seed.json"
    val s = StubServer.start(port, File(seed))
    println("Stand-in backend on http://127.0.0.1:${s.port}/api/v1 (seed $seed)")
    CountDownLatch(1).await()
}
