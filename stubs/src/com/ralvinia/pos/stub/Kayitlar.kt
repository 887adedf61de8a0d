/*
 * Stand-in for the shop's backend: customers (save, payment, detail, aging), products and groups
 * (save, detail, image), stock counts and movements, purchase invoices and suppliers (list, detail,
 * approval into stock), production (definitions, records, waste, cancel, summary).
 */
package com.ralvinia.pos.stub

import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlin.math.floor
import org.json.JSONArray
import org.json.JSONObject

// ── customers ────────────────────────────────────────────────────
internal fun StubServer.musteriKaydet(i: Istek): JSONObject {
    val ad = i.str("ad").trim()
    if (ad.isEmpty()) throw Hata(422, "Müşteri adı girin")
    val ft = i.str("fiyat_tipi").ifBlank { "1" }.toIntOrNull()?.takeIf { it in 1..2 } ?: throw Hata(422, "Fiyat tipi 1 ya da 2 olmalı")
    val id = i.int("id")
    val m = if (id > 0) bul("musteriler", id) ?: throw Hata(404, "Müşteri bulunamadı") else ekle("musteriler", JSONObject().put("bakiye", 0.0))
    m.put("ad", ad).put("telefon", i.str("telefon").trim()).put("fiyat_tipi", ft).put("aktif", 1)
    return JSONObject().put("id", m.optInt("id"))
}

internal fun StubServer.tahsilat(i: Istek): JSONObject {
    val m = bul("musteriler", i.int("musteri_id")) ?: throw Hata(404, "Müşteri bulunamadı")
    val tutar = r2(i.dbl("tutar"))
    if (tutar <= 0) throw Hata(422, "Tutar girin")
    val tip = i.str("odeme_tipi").ifBlank { "nakit" }
    m.put("bakiye", r2(m.optDouble("bakiye", 0.0) - tutar))
    ekle("hareketler", JSONObject().put("musteri_id", m.optInt("id")).put("tip", "odeme").put("tutar", tutar)
        .put("aciklama", mapOf("nakit" to "Nakit", "pos" to "POS")[tip] ?: odemeTip(tip))
        .put("created_at", simdi()).put("sube_id", i.subeId()).put("odeme_tipi", tip).put("personel", i.personel))
    return JSONObject().put("bakiye", m.optDouble("bakiye"))
}

private fun StubServer.hareketler(musteri: Int) = liste("hareketler").objs().filter { it.optInt("musteri_id") == musteri }

internal fun StubServer.musteriDetay(i: Istek): JSONObject {
    val m = bul("musteriler", i.int("id")) ?: throw Hata(404, "Müşteri bulunamadı")
    val h = hareketler(m.optInt("id")).sortedWith(compareByDescending<JSONObject> { it.optString("created_at") }.thenByDescending { it.optInt("id") })
    return JSONObject().put("musteri", m).put("bakiye", m.optDouble("bakiye", 0.0)).put("hareketler", JSONArray(h))
}

/** Customers who owe: gun = days since the oldest sale that payments and refunds (oldest first) have not covered. */
internal fun StubServer.yaslandirma(): JSONObject {
    val rows = liste("musteriler").objs().filter { it.optInt("aktif", 1) == 1 && it.optDouble("bakiye", 0.0) > 0.009 }.map { m ->
        val h = hareketler(m.optInt("id")).sortedBy { it.optString("created_at") }
        var kredi = h.filter { it.optString("tip") != "satis" }.sumOf { it.optDouble("tutar") }
        var gun = 0
        for (x in h.filter { it.optString("tip") == "satis" }) {
            if (kredi >= x.optDouble("tutar") - 0.005) { kredi -= x.optDouble("tutar"); continue }
            gun = ChronoUnit.DAYS.between(LocalDate.parse(x.optString("created_at").take(10)), LocalDate.now()).toInt().coerceAtLeast(0)
            break
        }
        JSONObject().put("id", m.optInt("id")).put("ad", m.optString("ad")).put("telefon", m.optString("telefon"))
            .put("bakiye", m.optDouble("bakiye")).put("gun", gun).put("son_hareket", h.lastOrNull()?.optString("created_at") ?: JSONObject.NULL)
    }.sortedByDescending { it.optInt("gun") }
    return JSONObject().put("musteriler", JSONArray(rows)).put("toplam", r2(rows.sumOf { it.optDouble("bakiye") }))
}

// ── products, groups, images ─────────────────────────────────────
private fun Istek.admin() { if (kullanici?.optString("tip") != "admin") throw Hata(403, "Yetkiniz yok") }

internal fun StubServer.grupKaydet(i: Istek): JSONObject {
    val ad = i.str("ad").trim()
    if (ad.isEmpty()) throw Hata(422, "Grup adı girin")
    if (liste("gruplar").objs().any { it.optString("ad").equals(ad, true) }) throw Hata(422, "Bu adda bir grup var")
    val renkler = listOf("#E53935", "#8E24AA", "#1E88E5", "#43A047", "#FB8C00", "#6D4C41")
    val g = ekle("gruplar", JSONObject().put("ad", ad).put("renk", i.str("renk").ifBlank { renkler[liste("gruplar").length() % renkler.size] }).put("aktif", 1))
    return JSONObject().put("id", g.optInt("id"))
}

internal fun StubServer.urunKaydet(i: Istek): JSONObject {
    i.admin()
    val id = i.int("id")
    val eski = if (id > 0) urun(id) ?: throw Hata(404, "Ürün bulunamadı") else null
    val ad = i.str("ad").trim()
    if (ad.isEmpty()) throw Hata(422, "Ürün adı girin")
    val barkod = i.str("barkod").trim()
    if (barkod.isNotEmpty()) {
        val cakisan = liste("urunler").objs().firstOrNull { it.optInt("id") != id && it.optString("barkod") == barkod }
            ?: liste("barkodlar").objs().firstOrNull { it.optInt("urun_id") != id && it.optString("barkod") == barkod }?.let { urun(it.optInt("urun_id")) }
        if (cakisan != null) throw Hata(422, "Bu barkod başka üründe kayıtlı: ${cakisan.optString("ad")}")
    }
    val birim = i.str("birim").ifBlank { "adet" }
    if (birim != "adet" && birim != "kg") throw Hata(422, "Birim adet ya da kg olmalı")
    val grup = i.int("grup_id")
    if (grup > 0 && bul("gruplar", grup) == null) throw Hata(422, "Grup bulunamadı")
    val sayilar = listOf("fiyat1", "fiyat2", "alis_fiyati", "kdv", "kritik_stok")
    if (sayilar.any { i.dbl(it) < 0 }) throw Hata(422, "Fiyatlar eksi olamaz")
    val subeler = i.govde.optJSONArray("subeler")?.ints()
    subeler?.forEach { sube(it) }
    val u = eski ?: ekle("urunler", JSONObject().put("aktif", 1).put("gorsel", "").put("renk", "").put("sira", yeniId("urunler"))
        .put("kdv", 1.0).put("stok_takip", 1).put("satis_sayfasi", 1).put("hizli_tus", 0).put("kritik_stok", 0.0))
    fun var_(k: String) = i.govde.has(k) || i.q.containsKey(k)
    u.put("ad", ad).put("barkod", barkod).put("grup_id", grup).put("birim", birim)
    if (eski == null || var_("kisa_ad")) u.put("kisa_ad", i.str("kisa_ad").trim())
    for (k in sayilar) if (var_(k)) u.put(k, r2(i.dbl(k)))
    for (k in listOf("stok_takip", "satis_sayfasi", "hizli_tus", "aktif")) if (var_(k)) u.put(k, if (i.int(k) == 1) 1 else 0)
    if (subeler != null) {
        if (liste("subeler").objs().all { it.optInt("id") in subeler }) u.remove("subeler") else u.put("subeler", JSONArray(subeler.distinct()))
    }
    return JSONObject().put("id", u.optInt("id"))
}

internal fun StubServer.urunDetay(i: Istek): JSONObject {
    val u = urun(i.int("id")) ?: throw Hata(404, "Ürün bulunamadı")
    val tum = liste("subeler").objs().map { it.optInt("id") }
    val stok = JSONObject().apply { tum.forEach { put("$it", stok(it, u.optInt("id"))) } }
    return JSONObject().put("urun", u).put("subeler", u.optJSONArray("subeler") ?: JSONArray(tum)).put("stok", stok)
}

internal fun StubServer.gorselKaydet(i: Istek): JSONObject {
    i.admin()
    val u = urun(i.int("id")) ?: throw Hata(404, "Ürün bulunamadı")
    val b = i.dosya?.takeIf { it.isNotEmpty() } ?: throw Hata(422, "Görsel gönderilmedi")
    val ad = "urun_${u.optInt("id")}_${System.currentTimeMillis()}.jpg"
    u.optString("gorsel").takeIf { it.isNotBlank() }?.let { dosyalar.remove("/pos/img/urun/$it") }
    dosyalar["/pos/img/urun/$ad"] = b
    u.put("gorsel", ad)
    return JSONObject().put("gorsel", ad)
}

// ── stock ────────────────────────────────────────────────────────
/** Sayım writes the counted quantity as the branch stock; hareket adds (giris) or takes away (cikis, fire). */
internal fun StubServer.stokIsle(sayim: Boolean, i: Istek): JSONObject {
    val subeId = i.subeId(); sube(subeId)
    val tip = if (sayim) "sayim" else i.str("tip")
    val yon = when (tip) { "sayim" -> 0.0; "giris" -> 1.0; "cikis", "fire" -> -1.0; else -> throw Hata(422, "Geçersiz hareket tipi") }
    val satirlar = i.govde.optJSONArray("satirlar")?.objs().orEmpty().map { urunVar(it.optInt("urun_id")) to sayi(it.opt("miktar")) }
    if (satirlar.isEmpty()) throw Hata(422, "Liste boş")
    satirlar.firstOrNull { (_, m) -> m < 0 || (!sayim && m == 0.0) }?.let { throw Hata(422, "Geçersiz miktar: ${it.first.optString("ad")}") }
    val ref = i.str("aciklama").ifBlank { if (sayim) "Sayım" else tip }
    for ((u, m) in satirlar) {
        val id = u.optInt("id")
        stokEkle(subeId, id, if (sayim) m - stok(subeId, id) else yon * m, tip, ref)
    }
    return JSONObject().put("adet", satirlar.size).put("msg", "${satirlar.size} ürün işlendi")
}

// ── purchase invoices and suppliers ──────────────────────────────
private fun tutar(k: JSONObject) = k.optDouble("miktar") * k.optDouble("birim_fiyat")

private fun StubServer.faturaBaslik(f: JSONObject): JSONObject {
    val kl = f.optJSONArray("kalemler")?.objs().orEmpty()
    val matrah = r2(kl.sumOf { tutar(it) }); val kdv = r2(kl.sumOf { tutar(it) * it.optDouble("kdv") / 100 })
    val firma = bul("firmalar", f.optInt("tedarikci_id"))?.optString("ad") ?: "—"
    val sube = bul("subeler", f.optInt("sube_id"))?.optString("sube_adi").orEmpty()
    val islendi = f.optString("durum") == "islendi"; val iptal = f.optInt("iptal") == 1
    return JSONObject().put("id", f.optInt("id")).put("tedarikci_id", f.optInt("tedarikci_id")).put("tedarikci_ad", firma).put("firma", firma)
        .put("belge_no", f.optString("belge_no")).put("belge_tip", f.optString("belge_tip", "efatura")).put("tarih", f.optString("tarih"))
        .put("sube_id", f.optInt("sube_id")).put("sube_adi", sube).put("teslim_sube", sube)
        .put("matrah", matrah).put("kdv", kdv).put("toplam", r2(matrah + kdv))
        .put("durum", if (islendi) "islendi" else "bekliyor")
        .put("durum_etiket", if (iptal) "İptal" else if (islendi) "İşlendi" else "Onay bekliyor")
        .put("iptal", if (iptal) 1 else 0).put("kalem_sayisi", kl.size)
}

/** Quantity a line puts into stock by default: invoice quantity × pack factor (whole units unless kg). */
private fun StubServer.varsayilanAdet(k: JSONObject): Double {
    val ham = k.optDouble("miktar") * (k.optDouble("carpan", 1.0).takeIf { it > 0 } ?: 1.0)
    return if (urun(k.optInt("urun_id"))?.optString("birim") == "kg") r3(ham) else Math.round(ham).toDouble()
}

private fun StubServer.faturaKalem(k: JSONObject): JSONObject {
    val u = urun(k.optInt("urun_id"))
    val carpan = k.optDouble("carpan", 1.0).takeIf { it > 0 } ?: 1.0
    val ham = r3(k.optDouble("miktar") * carpan)
    val cevrim = JSONObject().put("adet", varsayilanAdet(k).toInt()).put("koli", if (carpan > 1) k.optDouble("miktar").toInt() else 0)
        .put("ham", ham).put("uyari", if (u == null) "Ürün eşleşmedi, stoğa girmez" else if (varsayilanAdet(k) != ham) "Adet yuvarlandı" else "")
    return JSONObject(k.toString()).put("urun_id", u?.optInt("id") ?: 0).put("tedarikci_ad", k.optString("ad"))
        .put("satis_ad", u?.optString("ad").orEmpty()).put("barkod", k.optString("barkod").ifBlank { u?.optString("barkod").orEmpty() })
        .put("kdv_etiket", "KDV %${k.optDouble("kdv").toInt()}").put("adet", k.optDouble("miktar")).put("fiyat", k.optDouble("birim_fiyat"))
        .put("toplam", r2(tutar(k))).put("cevrim", cevrim)
}

internal fun StubServer.faturaListe(i: Istek): JSONObject {
    val durum = i.str("durum")
    val tum = liste("faturalar").objs().map { faturaBaslik(it) }
    val rows = tum.filter { durum.isEmpty() || it.optString("durum") == durum }.sortedByDescending { it.optString("tarih") }
        .take(i.int("limit").takeIf { it > 0 } ?: 100)
    val ozet = JSONObject().put("bekleyen", tum.count { it.optString("durum") == "bekliyor" && it.optInt("iptal") == 0 })
        .put("toplam", r2(tum.filter { it.optInt("iptal") == 0 }.sumOf { it.optDouble("toplam") }))
        .put("borc", r2(liste("firmalar").objs().sumOf { it.optDouble("borc", 0.0) }))
    return JSONObject().put("ozet", ozet).put("faturalar", JSONArray(rows))
}

internal fun StubServer.faturaDetay(id: Int): JSONObject {
    val f = bul("faturalar", id) ?: throw Hata(404, "Fatura bulunamadı")
    return JSONObject().put("fatura", faturaBaslik(f)).put("kalemler", JSONArray(f.optJSONArray("kalemler")?.objs().orEmpty().map { faturaKalem(it) }))
}

/** Approval (alis/onayla) and processing (alis/isle): matched lines into stock, the total onto the supplier's debt. */
internal fun StubServer.faturaIsle(i: Istek, id: Int, adetler: JSONObject?, alisGuncelle: Boolean): JSONObject {
    if (i.kullanici?.optString("tip") != "admin" && i.kullanici?.optString("rol") != "yonetici") throw Hata(403, "Yetkiniz yok")
    val f = bul("faturalar", id) ?: throw Hata(404, "Fatura bulunamadı")
    if (f.optInt("iptal") == 1) throw Hata(422, "Fatura iptal edilmiş, işlenemez")
    if (f.optString("durum") == "islendi") throw Hata(409, "Fatura zaten işlendi")
    val subeId = i.int("sube_id").takeIf { it > 0 } ?: f.optInt("sube_id")
    val sube = sube(subeId)
    val girecek = f.optJSONArray("kalemler")?.objs().orEmpty().filter { urun(it.optInt("urun_id")) != null }.map { k ->
        val q = adetler?.opt("${k.optInt("id")}")?.let { sayi(it) } ?: varsayilanAdet(k)
        if (q < 0) throw Hata(422, "Adet eksi olamaz: ${k.optString("ad")}")
        k to q
    }
    for ((k, q) in girecek) {
        val u = urun(k.optInt("urun_id"))!!
        if (q > 0) stokEkle(subeId, u.optInt("id"), q, "fatura", f.optString("belge_no"))
        k.put("stok_miktar", q)
        if (alisGuncelle && q > 0) u.put("alis_fiyati", r2(tutar(k) / q))
    }
    val toplam = faturaBaslik(f).optDouble("toplam")
    bul("firmalar", f.optInt("tedarikci_id"))?.let { it.put("borc", r2(it.optDouble("borc", 0.0) + toplam)) }
    f.put("durum", "islendi").put("sube_id", subeId).put("islenme", simdi())
    return JSONObject().put("msg", "${girecek.size} kalem ${sube.optString("sube_adi")} stoğuna işlendi, ${"%,.2f".format(Locale("tr"), toplam)} ₺ borç yazıldı")
}

internal fun StubServer.firmalar(): JSONObject {
    val faturalar = liste("faturalar").objs().filter { it.optInt("iptal") == 0 }
    return JSONObject().put("firmalar", JSONArray(liste("firmalar").objs().map { t ->
        val l = faturalar.filter { it.optInt("tedarikci_id") == t.optInt("id") }
        JSONObject().put("id", t.optInt("id")).put("ad", t.optString("ad")).put("vkn", t.optString("vkn")).put("e_belge", t.optString("e_belge"))
            .put("fatura", l.count { it.optString("belge_tip") != "irsaliye" }).put("irsaliye", l.count { it.optString("belge_tip") == "irsaliye" })
            .put("toplam", r2(l.sumOf { faturaBaslik(it).optDouble("toplam") })).put("borc", t.optDouble("borc", 0.0))
    }))
}

// ── production ───────────────────────────────────────────────────
private fun StubServer.pUrun(u: JSONObject, sube: Int) = JSONObject().put("id", u.optInt("id")).put("ad", u.optString("ad"))
    .put("birim", u.optString("birim", "adet")).put("stok", stok(sube, u.optInt("id"))).put("alis", u.optDouble("alis_fiyati", 0.0))
    .put("alis_fiyati", u.optDouble("alis_fiyati", 0.0)).put("nominal_gr", u.optInt("nominal_gr"))

internal fun StubServer.uretimTanim(i: Istek): JSONObject {
    val sube = i.subeId()
    fun rol(r: String) = JSONArray(liste("urunler").objs().filter { it.optString("uretim") == r && it.optInt("aktif", 1) == 1 }.map { pUrun(it, sube) })
    return JSONObject().put("cig", rol("cig")).put("pismis", rol("pismis"))
}

internal fun StubServer.uretimListe(i: Istek): JSONObject {
    val sube = i.subeId()
    return JSONObject().put("kayitlar", JSONArray(liste("uretimler").objs().filter { sube == 0 || it.optInt("sube_id") == sube }.sortedByDescending { it.optInt("id") }))
}

/** Raw kg in (adet inputs via nominal_gr); verim: "adet" = pieces per raw kg, "kg" = cooked kg / raw kg × 100. */
internal fun StubServer.uretimKaydet(i: Istek): JSONObject {
    val subeId = i.subeId(); sube(subeId)
    fun satirlar(k: String) = i.govde.optJSONArray(k)?.objs().orEmpty().map { urunVar(it.optInt("urun_id")) to sayi(it.opt("miktar")) }
    val giren = satirlar("giren"); val cikan = satirlar("cikan")
    if (giren.isEmpty() || cikan.isEmpty()) throw Hata(422, "Giren ve çıkan ürün seçin")
    (giren + cikan).firstOrNull { it.second <= 0 }?.let { throw Hata(422, "Miktar girin: ${it.first.optString("ad")}") }
    fun kg(u: JSONObject) = u.optString("birim") == "kg"
    val hamKg = giren.sumOf { (u, m) -> if (kg(u)) m else m * u.optInt("nominal_gr") / 1000.0 }
    val adetli = cikan.filter { !kg(it.first) }
    val parca = adetli.sumOf { it.second }
    val verim: Any = if (hamKg <= 0) JSONObject.NULL else if (adetli.isNotEmpty()) r2(parca / hamKg) else r2(cikan.sumOf { it.second } / hamKg * 100)
    val nominal = adetli.firstOrNull { it.first.optInt("nominal_gr") > 0 }?.first?.optInt("nominal_gr") ?: 0
    val beklenen = if (nominal > 0) floor(hamKg * 1000 / nominal).toInt() else 0
    val uyari = if (nominal > 0 && parca < beklenen) "Eksik adet: beklenen $beklenen, çıkan ${parca.toInt()}" else ""
    val kalemler = JSONArray()
    for ((yon, l) in listOf("giren" to giren, "cikan" to cikan)) for ((u, m) in l)
        kalemler.put(JSONObject().put("yon", yon).put("urun_id", u.optInt("id")).put("ad", u.optString("ad")).put("miktar", r3(m)).put("birim", u.optString("birim", "adet")))
    val k = ekle("uretimler", JSONObject().put("sube_id", subeId).put("tarih", simdi()).put("personel", i.personel).put("notu", i.str("notu"))
        .put("uyari", uyari).put("verim", verim).put("verim_tur", if (adetli.isNotEmpty()) "adet" else "kg").put("iptal", 0).put("kalemler", kalemler))
    giren.forEach { (u, m) -> stokEkle(subeId, u.optInt("id"), -m, "uretim_giren", "U${k.optInt("id")}") }
    cikan.forEach { (u, m) -> stokEkle(subeId, u.optInt("id"), m, "uretim_cikan", "U${k.optInt("id")}") }
    return JSONObject().put("id", k.optInt("id")).put("verim", verim).put("verim_tur", k.optString("verim_tur")).put("uyari", uyari)
}

internal fun StubServer.uretimIptal(i: Istek): JSONObject {
    val k = bul("uretimler", i.int("id")) ?: throw Hata(404, "Kayıt bulunamadı")
    if (k.optInt("iptal") == 1) throw Hata(422, "Kayıt zaten iptal")
    for (x in k.getJSONArray("kalemler").objs())
        stokEkle(k.optInt("sube_id"), x.optInt("urun_id"), if (x.optString("yon") == "giren") x.optDouble("miktar") else -x.optDouble("miktar"), "uretim_iptal", "U${k.optInt("id")}")
    k.put("iptal", 1).put("iptal_tarih", simdi()).put("iptal_eden", i.personel)
    return JSONObject().put("msg", "Kayıt iptal edildi")
}

internal fun StubServer.fireKaydet(i: Istek): JSONObject {
    val subeId = i.subeId(); sube(subeId)
    val u = urunVar(i.int("urun_id"))
    val m = i.dbl("miktar")
    if (m <= 0) throw Hata(422, "Miktar girin")
    val neden = i.str("neden").trim()
    if (neden.isEmpty()) throw Hata(422, "Fire nedeni seçin")
    stokEkle(subeId, u.optInt("id"), -m, "fire", neden)
    val f = ekle("fireler", JSONObject().put("sube_id", subeId).put("urun_id", u.optInt("id")).put("miktar", r3(m))
        .put("neden", neden).put("tarih", simdi()).put("personel", i.personel))
    return JSONObject().put("id", f.optInt("id"))
}

/** verim[] per cooked product over non-cancelled records; denge[] per cooked product (all time, or bas..bit). */
internal fun StubServer.uretimOzet(i: Istek): JSONObject {
    val sube = i.subeId()
    val bas = i.str("bas").ifBlank { "0000" }; val bit = i.str("bit").ifBlank { "9999" } + "~"
    fun icinde(j: JSONObject) = (sube == 0 || j.optInt("sube_id") == sube) && j.optString("tarih") in bas..bit
    val kayitlar = liste("uretimler").objs().filter { icinde(it) && it.optInt("iptal") == 0 }
    val verim = kayitlar.filter { !it.isNull("verim") }.groupBy { k -> k.getJSONArray("kalemler").objs().first { it.optString("yon") == "cikan" }.optString("ad") }
        .map { (ad, l) ->
            val v = l.map { it.optDouble("verim") }
            JSONObject().put("ad", ad).put("verim_tur", l[0].optString("verim_tur")).put("ort", r2(v.average())).put("en_dusuk", v.min())
                .put("en_yuksek", v.max()).put("kayit", l.size).put("uyarili", l.count { it.optString("uyari").isNotBlank() })
        }
    val hareket = liste("stok_hareketleri").objs().filter { icinde(it) }
    val satislar = liste("satislar").objs().filter { icinde(it) && it.optString("durum") != "iptal" }
    val denge = liste("urunler").objs().filter { it.optString("uretim") == "pismis" }.map { u ->
        val id = u.optInt("id")
        fun har(t: String) = hareket.filter { it.optInt("urun_id") == id && it.optString("tip") == t }.sumOf { it.optDouble("miktar") }
        val uretilen = kayitlar.sumOf { k -> k.getJSONArray("kalemler").objs().filter { it.optString("yon") == "cikan" && it.optInt("urun_id") == id }.sumOf { it.optDouble("miktar") } }
        val satilan = satislar.sumOf { s -> (if (s.optInt("iade") == 1) -1 else 1) * s.getJSONArray("kalemler").objs().filter { !it.isNull("urun_id") && it.optInt("urun_id") == id }.sumOf { it.optDouble("miktar") } }
        JSONObject().put("urun_id", id).put("ad", u.optString("ad")).put("birim", u.optString("birim", "adet"))
            .put("stok", if (sube > 0) stok(sube, id) else liste("subeler").objs().sumOf { stok(it.optInt("id"), id) })
            .put("uretilen", r3(uretilen)).put("satilan", r3(satilan)).put("fire", r3(-har("fire"))).put("sayim_farki", r3(har("sayim")))
    }
    return JSONObject().put("verim", JSONArray(verim)).put("denge", JSONArray(denge))
}
