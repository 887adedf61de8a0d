/*
 * Sends JSON requests to PHP endpoints under Session.apiBase and uploads product images as
 * multipart forms, turning the server's ok/data/error envelope into a data object or an
 * ApiException. init must run before any request, because online() uses the stored context to word
 * I/O failures. Both paths run on Dispatchers.IO, add the Session bearer token when present, and
 * close each response after reading it.
 */
package com.ralvinia.pos.net

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.ralvinia.pos.data.Session
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/** RalviNia REST istemcisi — Session.apiBase tabanlı. */
object Api {
    /**
     * Set only by init; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var ctx: Context

    /** Varsayılan istemci: kısa zaman aşımı. */
    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(25, TimeUnit.SECONDS)
        .writeTimeout(25, TimeUnit.SECONDS)
        .build()

    /** Görsel yükleme için uzun zaman aşımlı ayrı istemci. */
    private val yuklemeIstemci: OkHttpClient by lazy {
        // Built from client, so it keeps the 8-second connect timeout but allows 60 seconds to
        // read and write image bodies.
        client.newBuilder().readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build()
    }
    val JSON = "application/json; charset=utf-8".toMediaType()

    /**
     * Stores the application context, so this singleton never holds an activity.
     */
    fun init(c: Context) { ctx = c.applicationContext }

    fun online(): Boolean {
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network or no capabilities counts as offline.
        val n = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(n) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * GET ?a= veya POST {a, ...}. Başarıda data JSONObject döner; hata/çevrimdışıda ApiException.
     * @param kaynak <kaynak>.php
     * @param a action
     */
    suspend fun call(
        kaynak: String,
        a: String,
        veri: JSONObject? = null,
        query: String = "",
        auth: Boolean = true
    ): JSONObject = withContext(Dispatchers.IO) {
        // query is appended as is after an ampersand, e.g. kaynak "sales", a "list", query
        // "page=2" gives apiBase/sales.php?a=list&page=2.
        val url = Session.apiBase + "/$kaynak.php?a=$a" + if (query.isNotEmpty()) "&$query" else ""
        val req = Request.Builder().url(url)
            .header("Accept", "application/json")
            .header("X-App-Version", "a2.0.6")
        if (auth) Session.token?.let { req.header("Authorization", "Bearer $it") }
        if (veri != null) {
            // Passing veri makes this a POST and writes the action into the caller's own object;
            // without veri it stays a GET.
            req.post(veri.put("a", a).toString().toRequestBody(JSON))
        }
        val resp = try {
            client.newCall(req.build()).execute()
        } catch (e: IOException) {
            // Every transport failure sets cevrimdisi, even when online; only the message tells
            // the two cases apart.
            throw ApiException(
                if (online()) "Sunucuya ulaşılamadı: ${e.message}" else "İnternet bağlantısı yok",
                cevrimdisi = true
            )
        }
        resp.use { r ->
            val govde = r.body?.string().orEmpty()
            val js = try {
                JSONObject(govde)
            } catch (e: Exception) {
                throw ApiException("Sunucu yanıtı okunamadı (${r.code})", r.code)
            }
            // Success follows the body's ok flag, not the HTTP status, so a missing flag also
            // throws.
            if (!js.optBoolean("ok")) {
                // A 401 on an authenticated call clears the session before the error is raised.
                if (r.code == 401 && auth) Session.logout()
                throw ApiException(js.optString("error", "Hata ${r.code}"), r.code)
            }
            // A successful reply without data gives an empty object.
            js.optJSONObject("data") ?: JSONObject()
        }
    }

    /** Ürün görselini çok parçalı olarak sunucuya yükler. */
    suspend fun gorselYukle(urunId: Int, jpeg: ByteArray): String = withContext(Dispatchers.IO) {
        val gövde = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("id", urunId.toString())
            .addFormDataPart("dosya", "urun_$urunId.jpg", jpeg.toRequestBody("image/jpeg".toMediaType()))
            .build()
        val req = Request.Builder().url(Session.apiBase + "/products.php?a=image")
            .header("Accept", "application/json")
            .header("X-App-Version", "a2.0.6")
            .post(gövde)
        Session.token?.let { req.header("Authorization", "Bearer $it") }
        val resp = try {
            yuklemeIstemci.newCall(req.build()).execute()
        } catch (e: IOException) {
            throw ApiException(
                if (online()) "Görsel gönderilemedi: ${e.message}" else "İnternet bağlantısı yok",
                cevrimdisi = true
            )
        }
        resp.use { r ->
            val js = try {
                JSONObject(r.body?.string().orEmpty())
            } catch (e: Exception) {
                throw ApiException("Sunucu yanıtı okunamadı (${r.code})", r.code)
            }
            // Unlike call, a 401 here leaves the session intact.
            if (!js.optBoolean("ok")) throw ApiException(js.optString("error", "Hata ${r.code}"), r.code)
            // An absent data object or gorsel field yields an empty string.
            js.optJSONObject("data")?.optString("gorsel").orEmpty()
        }
    }

    /**
     * Nulls become JSONObject.NULL so the key stays in the output.
     */
    fun obj(vararg pairs: Pair<String, Any?>): JSONObject = JSONObject().also { o ->
        pairs.forEach { (k, v) -> o.put(k, v ?: JSONObject.NULL) }
    }

    /**
     * Throws if any element is not a JSON object.
     */
    fun JSONArray.objs(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }
    @JvmName("objsOf") fun objs(a: JSONArray): List<JSONObject> = a.objs()
}
