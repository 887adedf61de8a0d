/*
 * Stand-in for the shop's backend: sales (save, sync, list, receipt), the reports computed from the
 * stored sales, and gelir/gider (daily takings, POS summary, expenses).
 * A stored sale (db.satislar[]) is the app's body plus id, fis_no, sube_adi, musteri (name),
 * ara_toplam, genel_toplam, para_ustu, durum; its lines carry urun_adi, miktar, birim, birim_fiyat,
 * iskonto, kdv, not, toplam, grup_id and alis_fiyati (cost at sale time, for kar).
 */
package com.ralvinia.pos.stub

import java.time.LocalDate
import kotlin.math.max
import org.json.JSONArray
import org.json.JSONObject

// ── sales ────────────────────────────────────────────────────────
internal fun StubServer.satisKaydet(i: Istek): JSONObject {
    val s = satisIsle(i.govde, i.kullanici)
    return JSONObject().put("id", s.optInt("id")).put("fis_no", s.optString("fis_no"))
        .put("genel_toplam", s.optDouble("genel_toplam")).put("para_ustu", s.optDouble("para_ustu"))
}

internal fun StubServer.satisEsitle(i: Istek): JSONObject {
    val sonuc = JSONArray()
    for (b in i.govde.optJSONArray("satislar")?.objs().orEmpty()) {
        val r = JSONObject().put("uuid", b.optString("uuid"))
        try { r.put("ok", true).put("fis_no", satisIsle(b, i.kullanici).optString("fis_no")) }
        catch (e: Hata) { r.put("ok", false).put("error", e.message) }
        sonuc.put(r)
    }
    return JSONObject().put("sonuc", sonuc)
}

/** Stores a sale once per uuid (a known uuid returns the stored sale) and applies stock and balance. */
internal fun StubServer.satisIsle(b: JSONObject, kullanici: JSONObject?): JSONObject {
    val uuid = b.optString("uuid").trim()
    if (uuid.isEmpty()) throw Hata(422, "uuid eksik")
    satis(uuid)?.let { return it }
    val subeId = b.optInt("sube_id").takeIf { it > 0 } ?: kullanici?.optInt("sube_id") ?: 0
    val sube = sube(subeId)
    val gelen = b.optJSONArray("kalemler")?.objs().orEmpty()
    if (gelen.isEmpty()) throw Hata(422, "Fiş boş")
    val musteriId = if (b.isNull("musteri_id")) 0 else b.optInt("musteri_id")
    val musteri = if (musteriId > 0) bul("musteriler", musteriId) ?: throw Hata(422, "Müşteri bulunamadı") else null
    val iade = b.optInt("iade") == 1
    val kalemler = JSONArray()
    var ara = 0.0
    for (x in gelen) {
        val uid = if (x.isNull("urun_id")) 0 else x.optInt("urun_id")
        val u = if (uid > 0) urunVar(uid) else null
        val miktar = sayi(x.opt("miktar") ?: 1)
        if (miktar <= 0) throw Hata(422, "Geçersiz miktar: ${x.optString("urun_adi", x.optString("ad"))}")
        val fiyat = sayi(x.opt("birim_fiyat") ?: x.opt("fiyat"))
        val isk = sayi(x.opt("iskonto"))
        val toplam = r2((x.opt("toplam") ?: x.opt("tutar"))?.let { sayi(it) } ?: (miktar * fiyat - isk))
        ara += toplam
        val ad = x.optString("urun_adi").ifBlank { x.optString("ad") }.ifBlank { u?.optString("ad") ?: "Muhtelif" }
        kalemler.put(JSONObject().put("urun_id", if (u != null) uid else JSONObject.NULL).put("urun_adi", ad)
            .put("barkod", x.optString("barkod")).put("birim", x.optString("birim").ifBlank { u?.optString("birim") ?: "adet" })
            .put("miktar", miktar).put("birim_fiyat", fiyat).put("iskonto", isk).put("kdv", sayi(x.opt("kdv")))
            .put("not", x.optString("not")).put("toplam", toplam).put("grup_id", u?.optInt("grup_id") ?: 0)
            .put("alis_fiyati", u?.optDouble("alis_fiyati", 0.0) ?: 0.0))
    }
    ara = r2(ara)
    val iskonto = r2(sayi(b.opt("iskonto_tutar")))
    val genel = r2(max(0.0, ara - iskonto))
    val tip = b.optString("odeme_tipi").ifBlank { "nakit" }
    val odemeler = JSONArray(b.optJSONArray("odemeler")?.objs().orEmpty()
        .map { JSONObject().put("tip", it.optString("tip")).put("tutar", r2(sayi(it.opt("tutar")))) }
        .ifEmpty { listOf(JSONObject().put("tip", tip).put("tutar", genel)) })
    // Cash handed over beyond the total is change, not takings: the cash part is cut by the excess.
    val fazla = r2(odemeler.objs().sumOf { it.optDouble("tutar") } - genel)
    odemeler.objs().firstOrNull { it.optString("tip") == "nakit" }?.takeIf { fazla > 0 }
        ?.let { it.put("tutar", r2(max(0.0, it.optDouble("tutar") - fazla))) }
    val acik = r2(odemeler.objs().filter { it.optString("tip") == "acik_hesap" }.sumOf { it.optDouble("tutar") })
    if (acik > 0 && musteri == null) throw Hata(422, "Açık hesap için müşteri seçin")

    val no = liste("satislar").objs().count { it.optInt("sube_id") == subeId } + 1
    val fisNo = "%d-%06d".format(subeId, no)
    val odenen = if (tip == "nakit") sayi(b.opt("odenen")) else genel
    val s = ekle("satislar", JSONObject(b.toString()).apply { remove("a") }
        .put("uuid", uuid).put("fis_no", fisNo).put("sube_id", subeId).put("sube_adi", sube.optString("sube_adi"))
        .put("tarih", b.optString("tarih").takeIf { it.length >= 16 } ?: simdi())
        .put("musteri_id", if (musteri != null) musteriId else JSONObject.NULL)
        .put("musteri", musteri?.optString("ad") ?: JSONObject.NULL)
        .put("personel", b.optString("personel").ifBlank { kullanici?.optString("personel").orEmpty() })
        .put("kalemler", kalemler).put("odemeler", odemeler).put("odeme_tipi", tip)
        .put("ara_toplam", ara).put("iskonto_tutar", iskonto).put("genel_toplam", genel).put("odenen", odenen)
        .put("para_ustu", if (tip == "nakit") r2(max(0.0, odenen - genel)) else 0.0)
        .put("iade", if (iade) 1 else 0).put("durum", "tamam"))
    for (k in kalemler.objs()) {
        val u = if (k.isNull("urun_id")) null else urun(k.optInt("urun_id"))
        if (u != null && u.optInt("stok_takip") == 1)
            stokEkle(subeId, u.optInt("id"), if (iade) k.optDouble("miktar") else -k.optDouble("miktar"), if (iade) "iade" else "satis", fisNo)
    }
    if (musteri != null && acik > 0) {
        musteri.put("bakiye", r2(musteri.optDouble("bakiye", 0.0) + if (iade) -acik else acik))
        ekle("hareketler", JSONObject().put("musteri_id", musteriId).put("tip", if (iade) "iade" else "satis")
            .put("tutar", acik).put("aciklama", "Fiş $fisNo").put("created_at", s.optString("tarih"))
            .put("sube_id", subeId).put("satis_id", s.optInt("id")))
    }
    return s
}

internal fun StubServer.satisListe(i: Istek): JSONObject {
    val (bas, bit) = tarihler(i)
    val limit = i.int("limit").takeIf { it > 0 } ?: 200
    val rows = aralik(bas, bit, i.subeId(), true).sortedByDescending { it.optString("tarih") }.take(limit).map { s ->
        JSONObject().apply { for (k in listOf("id", "fis_no", "tarih", "genel_toplam", "odeme_tipi", "odeme_adi", "musteri",
            "personel", "iade", "durum", "sube_id", "sube_adi")) put(k, s.opt(k) ?: JSONObject.NULL) }
    }
    return JSONObject().put("satislar", JSONArray(rows))
}

internal fun StubServer.satisFis(i: Istek): JSONObject {
    val s = bul("satislar", i.int("id")) ?: throw Hata(404, "Satış bulunamadı")
    val satis = JSONObject(s.toString()).apply { remove("kalemler"); remove("odemeler") }
    return JSONObject().put("satis", satis).put("kalemler", s.getJSONArray("kalemler")).put("odemeler", s.getJSONArray("odemeler"))
}

// ── reports ──────────────────────────────────────────────────────
private fun tarihler(i: Istek): Pair<String, String> {
    val bas = i.str("bas").ifBlank { bugun() }; val bit = i.str("bit").ifBlank { bas }
    try { LocalDate.parse(bas); LocalDate.parse(bit) } catch (e: Exception) { throw Hata(422, "Tarih YYYY-AA-GG olmalı") }
    if (bas > bit) throw Hata(422, "Başlangıç tarihi bitişten sonra olamaz")
    return bas to bit
}

/** Sales of [bas, bit] (date part of tarih) for a branch (0 = all); cancelled ones only on request. */
private fun StubServer.aralik(bas: String, bit: String, sube: Int, iptalDahil: Boolean = false) = liste("satislar").objs().filter {
    val g = it.optString("tarih").take(10)
    g in bas..bit && (sube == 0 || it.optInt("sube_id") == sube) && (iptalDahil || it.optString("durum") != "iptal")
}

private fun isaret(s: JSONObject) = if (s.optInt("iade") == 1) -1.0 else 1.0
/** The share of a line's total left after the receipt discount. */
private fun oran(s: JSONObject) = s.optDouble("ara_toplam").let { if (it > 0) s.optDouble("genel_toplam") / it else 0.0 }
private fun maliyet(s: JSONObject) = s.getJSONArray("kalemler").objs().sumOf { it.optDouble("miktar") * it.optDouble("alis_fiyati") }

/** {ciro, adet (receipts, refunds not counted), kar, ort_sepet, iskonto, miktar}; refunds count negative. */
private fun ozet(l: List<JSONObject>): JSONObject {
    val ciro = l.sumOf { isaret(it) * it.optDouble("genel_toplam") }
    val adet = l.count { it.optInt("iade") != 1 }
    return JSONObject().put("ciro", r2(ciro)).put("adet", adet)
        .put("kar", r2(l.sumOf { isaret(it) * (it.optDouble("genel_toplam") - maliyet(it)) }))
        .put("ort_sepet", if (adet > 0) r2(ciro / adet) else 0.0)
        .put("iskonto", r2(l.sumOf { isaret(it) * it.optDouble("iskonto_tutar") }))
        .put("miktar", r3(l.sumOf { s -> isaret(s) * s.getJSONArray("kalemler").objs().sumOf { it.optDouble("miktar") } }))
}

/** Line-level breakdown: rows keyed by anahtar, with ciro (after receipt discount), kar, miktar, adet (receipts). */
private fun kirilim(l: List<JSONObject>, anahtar: (JSONObject) -> Pair<Any, JSONObject>): JSONArray {
    class Top(val j: JSONObject) { var ciro = 0.0; var kar = 0.0; var miktar = 0.0; val fis = HashSet<Int>() }
    val m = LinkedHashMap<Any, Top>()
    for (s in l) {
        val sg = isaret(s); val o = oran(s)
        for (k in s.getJSONArray("kalemler").objs()) {
            val (key, j) = anahtar(k)
            val t = m.getOrPut(key) { Top(j) }
            val c = k.optDouble("toplam") * o
            t.ciro += sg * c; t.kar += sg * (c - k.optDouble("miktar") * k.optDouble("alis_fiyati"))
            t.miktar += sg * k.optDouble("miktar"); t.fis += s.optInt("id")
        }
    }
    return JSONArray(m.values.map { it.j.put("ciro", r2(it.ciro)).put("kar", r2(it.kar)).put("miktar", r3(it.miktar)).put("adet", it.fis.size) }
        .sortedByDescending { it.optDouble("ciro") })
}

/** Payment code as reports show it: "diger:<id>" is the payment type's name. */
internal fun StubServer.odemeTip(t: String): String = when {
    t.startsWith("diger") -> bul("odeme_tipleri", t.substringAfter(':', "").toIntOrNull() ?: 0)?.optString("ad") ?: "diger"
    else -> t
}

private fun StubServer.odemeDagilimi(l: List<JSONObject>): JSONArray {
    val m = LinkedHashMap<String, Pair<Double, Int>>()
    for (s in l) for (o in s.getJSONArray("odemeler").objs()) {
        val t = odemeTip(o.optString("tip")); val (tu, n) = m[t] ?: (0.0 to 0)
        m[t] = (tu + isaret(s) * o.optDouble("tutar")) to n + 1
    }
    return JSONArray(m.map { (t, v) -> JSONObject().put("tip", t).put("tutar", r2(v.first)).put("adet", v.second) })
}

internal fun StubServer.rapor(tip: String, i: Istek): JSONObject {
    val (bas, bit) = tarihler(i)
    val sube = i.subeId()
    val l = aralik(bas, bit, sube)
    val d = JSONObject()
    if (tip != "stock_critical") d.put("ozet", ozet(l))
    when (tip) {
        "daily" -> d.put("gunler", JSONArray(l.groupBy { it.optString("tarih").take(10) }.toSortedMap()
            .map { (g, x) -> ozet(x).put("gun", g) }))
        "products" -> d.put("urunler", kirilim(l) { k ->
            val id = if (k.isNull("urun_id")) 0 else k.optInt("urun_id")
            (if (id > 0) id else k.optString("urun_adi")) to JSONObject().put("urun_id", id)
                .put("urun_adi", urun(id)?.optString("ad") ?: k.optString("urun_adi")).put("barkod", urun(id)?.optString("barkod") ?: k.optString("barkod"))
        })
        "groups" -> d.put("gruplar", kirilim(l) { k ->
            val g = k.optInt("grup_id")
            g to JSONObject().put("grup_id", g).put("grup_adi", bul("gruplar", g)?.optString("ad") ?: "Grupsuz")
        })
        "hours" -> d.put("saatler", JSONArray((0..23).map { h ->
            val x = l.filter { it.optString("tarih").drop(11).take(2).toIntOrNull() == h }
            JSONObject().put("saat", h).put("adet", x.count { it.optInt("iade") != 1 }).put("ciro", ozet(x).optDouble("ciro"))
        }))
        "staff" -> d.put("personel", JSONArray(l.groupBy { it.optString("personel") }
            .map { (p, x) -> ozet(x).put("personel", p) }.sortedByDescending { it.optDouble("ciro") }))
        "payments" -> d.put("odemeler", odemeDagilimi(l))
        "stock_critical" -> d.put("kritik", JSONArray(liste("urunler").objs().filter { u ->
            u.optInt("stok_takip") == 1 && u.optInt("aktif", 1) == 1 && u.optDouble("kritik_stok", 0.0) > 0 &&
                (sube == 0 || u.optJSONArray("subeler")?.let { sube in it.ints() } ?: true)
        }.map { u -> JSONObject().put("urun_id", u.optInt("id")).put("urun_adi", u.optString("ad")).put("barkod", u.optString("barkod"))
            .put("birim", u.optString("birim")).put("kritik_stok", u.optDouble("kritik_stok"))
            .put("stok", r3(if (sube > 0) stok(sube, u.optInt("id")) else liste("subeler").objs().sumOf { stok(it.optInt("id"), u.optInt("id")) }))
        }.filter { it.optDouble("stok") <= it.optDouble("kritik_stok") }.sortedBy { it.optDouble("stok") - it.optDouble("kritik_stok") }))
    }
    return d
}

// ── gelir / gider ────────────────────────────────────────────────
internal fun StubServer.posOzet(i: Istek): JSONObject {
    val tarih = i.str("tarih").ifBlank { bugun() }
    try { LocalDate.parse(tarih) } catch (e: Exception) { throw Hata(422, "Tarih YYYY-AA-GG olmalı") }
    val sube = i.subeId()
    val l = aralik(tarih, tarih, sube)
    val dagilim = odemeDagilimi(l); val oz = ozet(l)
    val od = dagilim.objs().associate { it.optString("tip") to it.optDouble("tutar") }
    val nakit = od["nakit"] ?: 0.0; val kredili = od["pos"] ?: 0.0
    val oneri = JSONObject().put("nakit", r2(nakit)).put("kredili", r2(kredili))
    val gelirler = liste("gelirler").objs().filter { it.optInt("sube_id") == sube }
    gelirler.filter { it.optString("tarih") < tarih }.maxByOrNull { it.optString("tarih") }
        ?.let { oneri.put("devir", it.optDouble("kasada_birakilan_devir")) }
    return JSONObject().put("tarih", tarih).put("sube_id", sube).put("oneri", oneri).put("oneri_toplam", r2(nakit + kredili))
        .put("ciro", oz.optDouble("ciro")).put("adet", oz.optInt("adet"))
        .put("acik_hesap", r2(od["acik_hesap"] ?: 0.0)).put("odemeler", dagilim)
        .put("kayit", gelirler.firstOrNull { it.optString("tarih") == tarih } ?: JSONObject.NULL)
}

internal fun StubServer.gelirKaydet(i: Istek): JSONObject {
    val subeId = i.subeId(); sube(subeId)
    val tarih = i.str("tarih").trim()
    try { LocalDate.parse(tarih) } catch (e: Exception) { throw Hata(422, "Tarih YYYY-AA-GG olmalı") }
    val nakit = i.dbl("nakit"); val kredili = i.dbl("kredili"); val devir = i.dbl("kasada_birakilan_devir")
    if (nakit < 0 || kredili < 0 || devir < 0) throw Hata(422, "Tutarlar eksi olamaz")
    val g = liste("gelirler").objs().firstOrNull { it.optInt("sube_id") == subeId && it.optString("tarih") == tarih }
        ?: ekle("gelirler", JSONObject().put("sube_id", subeId).put("tarih", tarih))
    g.put("nakit", r2(nakit)).put("kredili", r2(kredili)).put("kasada_birakilan_devir", r2(devir))
        .put("toplam", r2(nakit + kredili)).put("personel", i.personel).put("kayit_zamani", simdi())
    return JSONObject().put("id", g.optInt("id")).put("msg", "Ciro kaydedildi")
}

internal fun StubServer.giderListe(i: Istek): JSONObject {
    val bugun = LocalDate.now()
    val ay = i.int("ay").takeIf { it in 1..12 } ?: bugun.monthValue
    val yil = i.int("yil").takeIf { it > 0 } ?: bugun.year
    val sube = i.subeId()
    val onek = "%04d-%02d".format(yil, ay)
    val l = liste("giderler").objs().filter { it.optString("tarih").startsWith(onek) && (sube == 0 || it.optInt("sube_id") == sube) }
        .sortedByDescending { it.optString("tarih") }
    return JSONObject().put("toplam", r2(l.sumOf { it.optDouble("tutar") }))
        .put("bekleyen", l.count { it.optString("durum").startsWith("Bekliyor") })
        .put("liste", JSONArray(l)).put("giderler", JSONArray(l))
}

internal fun StubServer.giderKaydet(i: Istek): JSONObject {
    val subeId = i.subeId(); sube(subeId)
    val kalem = bul("gider_kalemleri", i.int("kalem_id")) ?: throw Hata(422, "Gider kalemi seçin")
    val tutar = i.dbl("tutar")
    if (tutar <= 0) throw Hata(422, "Tutar girin")
    val tarih = i.str("tarih").ifBlank { bugun() }
    try { LocalDate.parse(tarih) } catch (e: Exception) { throw Hata(422, "Tarih YYYY-AA-GG olmalı") }
    val not = i.str("not").ifBlank { i.str("aciklama") }
    val odeme = i.str("odeme").ifBlank { i.str("odeme_sekli") }.ifBlank { "Nakit" }
    val g = ekle("giderler", JSONObject().put("sube_id", subeId).put("kalem_id", kalem.optInt("id"))
        .put("kalem", kalem.optString("ad")).put("kategori", kalem.optString("kategori"))
        .put("etiket", i.str("etiket").ifBlank { kalem.optString("ad") }).put("tarih", tarih).put("tutar", r2(tutar))
        .put("odeme", odeme).put("odeme_sekli", odeme).put("not", not).put("aciklama", not)
        .put("durum", "Bekliyor").put("personel", i.personel))
    return JSONObject().put("id", g.optInt("id")).put("msg", "Gider kaydedildi, yönetici onayı bekliyor")
}
