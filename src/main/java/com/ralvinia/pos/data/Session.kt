/*
 * Keeps session and local settings in one private SharedPreferences store, and each property reads
 * or writes its own key on every access with no cache. init must run before any property is used,
 * because sp is lateinit and reading it earlier throws. The logged-in user is stored as JSON text
 * and parsed again on each read. Admin status, the active branch and the display name all come
 * from that user. Setters use apply, so later reads see the new value at once while the disk write
 * finishes in the background.
 */
package com.ralvinia.pos.data

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONObject

/** Oturum ve yerel ayarlar (koyu tema, cihaz adı). */
object Session {
    private lateinit var sp: SharedPreferences

    fun init(ctx: Context) {
        sp = ctx.getSharedPreferences("bizimpos", Context.MODE_PRIVATE)
    }

    var apiBase: String
        get() = sp.getString("apiBase", "https://pos-backend.example/api/v1") ?: "https://pos-backend.example/api/v1"
        set(v) = sp.edit().putString("apiBase", v).apply()

    var token: String?
        get() = sp.getString("token", null)
        set(v) = sp.edit().putString("token", v).apply()

    var user: JSONObject?
        get() = sp.getString("user", null)?.let { runCatching { JSONObject(it) }.getOrNull() }
        set(v) = sp.edit().putString("user", v?.toString()).apply()

    val loggedIn: Boolean get() = !token.isNullOrEmpty() && user != null

    val isAdmin: Boolean get() = user?.optString("tip") == "admin"
    /**
     * An admin always counts as yonetici, whatever rol holds.
     */
    val isYonetici: Boolean get() = isAdmin || user?.optString("rol") == "yonetici"

    /**
     * Etkin şube: admin bir şube seçtiyse o; değilse kullanıcının şubesi,
     * o da yoksa kayıtlı seçim.
     */
    var subeId: Int
        get() {
            val u = user
            // Only admins can override the branch. An admin with adminSube 3 gets 3. A non-admin
            // whose sube_id is 5 gets 5 even if adminSube is 3. If sube_id is missing or 0, the
            // result falls back to adminSube, which may be 0.
            val admin = sp.getInt("adminSube", 0)
            return if (isAdmin && admin > 0) admin else (u?.optInt("sube_id") ?: 0).takeIf { it > 0 } ?: admin
        }
        set(v) = sp.edit().putInt("adminSube", v).apply()

    var subeAdi: String
        get() = sp.getString("subeAdi", null) ?: user?.optString("sube_adi") ?: ""
        set(v) = sp.edit().putString("subeAdi", v).apply()

    /** Görünen ad: personel varsa o, yoksa şube. */
    val personel: String get() = (user?.optString("personel").takeIf { !it.isNullOrBlank() }) ?: subeAdi
    var personelAdi: String
        get() = sp.getString("personelAdi", "") ?: ""
        set(v) = sp.edit().putString("personelAdi", v).apply()

    var koyuTema: Boolean
        get() = sp.getBoolean("koyu", false)
        set(v) = sp.edit().putBoolean("koyu", v).apply()

    var sesler: Boolean
        get() = sp.getBoolean("ses", true)
        set(v) = sp.edit().putBoolean("ses", v).apply()

    var gizli: Boolean
        get() = sp.getBoolean("gizli", false)
        set(v) = sp.edit().putBoolean("gizli", v).apply()

    var cihazAdi: String
        get() = sp.getString("cihaz", "") ?: ""
        set(v) = sp.edit().putString("cihaz", v).apply()

    /**
     * Generic access to any string key, sharing the same store and key space as the named
     * properties above.
     */
    fun str(k: String, def: String = ""): String = sp.getString(k, def) ?: def
    fun put(k: String, v: String) = sp.edit().putString(k, v).apply()

    fun logout() {
        // Only session keys are cleared. apiBase, theme, sound, gizli, cihaz and personelAdi
        // survive logout.
        sp.edit().remove("token").remove("user").remove("adminSube").remove("subeAdi").apply()
        Katalog.temizle()
    }
}
