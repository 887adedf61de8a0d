/*
 * Keeps unsent sales as one JSON array in a file that is read and rewritten whole on every change.
 * init must run before anything else. esitle sends the current snapshot and drops only the uuids
 * the server reported as ok.
 */
package com.ralvinia.pos.data

import android.content.Context
import com.ralvinia.pos.net.Api
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/** Çevrimdışı satış kuyruğu — cihazda (kuyruk.json dosyasında) tutulur, internet gelince gönderilir. */
object Kuyruk {
    private lateinit var dosya: File

    fun init(ctx: Context) {
        dosya = File(ctx.filesDir, "kuyruk.json")
    }

    /**
     * Any failure, such as a missing file, bad JSON or init not yet called, yields an empty list
     * instead of an error.
     */
    @Synchronized fun liste(): MutableList<JSONObject> =
        runCatching { Api.objs(JSONArray(dosya.readText())).toMutableList() }.getOrDefault(mutableListOf())

    @Synchronized private fun yaz(l: List<JSONObject>) = dosya.writeText(JSONArray(l).toString())

    @Synchronized fun ekle(satis: JSONObject) { val l = liste(); l.add(satis); yaz(l) }
    fun sayi(): Int = liste().size

    /** Bekleyen satışları sunucuya yollar; başarılı uuid'leri kuyruktan çıkarır. */
    suspend fun esitle(): Int {
        val bekleyen = liste()
        // Nothing is sent and 0 is returned when the queue is empty or Api.online() is false.
        if (bekleyen.isEmpty() || !Api.online()) return 0
        val r = Api.call("sales", "sync", Api.obj("satislar" to JSONArray(bekleyen)))
        val sonuc = r.optJSONArray("sonuc")?.let { Api.objs(it) }
            ?: r.optJSONArray("sonuclar")?.let { Api.objs(it) }
            ?: emptyList()
        // The count is of distinct uuids, so duplicate results count once.
        val basarili = sonuc.filter { it.optBoolean("ok") }.map { it.optString("uuid") }.toSet()
        // Gönderim sırasında eklenen satışlar kaybolmasın diye kuyruk yeniden okunur
        synchronized(this) { yaz(liste().filter { it.optString("uuid") !in basarili }) }
        return basarili.size
    }
}
