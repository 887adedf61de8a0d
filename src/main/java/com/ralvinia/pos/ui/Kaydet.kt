/*
 * Sends the entered input and output rows to the "uretim" save endpoint for the session's branch.
 * On success it clears the form, refreshes the data through yukle and reports the result in a
 * snackbar.
 */
package com.ralvinia.pos.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.ralvinia.pos.data.Katalog
import com.ralvinia.pos.data.Session
import com.ralvinia.pos.net.Api
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject

internal suspend fun kaydet(
    giren: SnapshotStateList<PSatir>, cikan: SnapshotStateList<PSatir>,
    snack: SnackbarHostState, rapor: MutableState<JSONObject?>,
    scope: CoroutineScope,
    hata: MutableState<String>, cig: MutableState<List<PUrun>?>,
    pismis: MutableState<List<PUrun>>, kayitlar: MutableState<List<JSONObject>>,
    bekle: MutableState<Boolean>
) {
    // On every path, success or failure, the finally block resets bekle to false.
    try {
        // Each row becomes {"urun_id", "miktar"}, and both arrays are built the same way.
        val gi = JSONArray(); giren.forEach { gi.put(JSONObject().put("urun_id", it.urun.id).put("miktar", it.miktar)) }
        val ci = JSONArray(); cikan.forEach { ci.put(JSONObject().put("urun_id", it.urun.id).put("miktar", it.miktar)) }
        val sonuc = Api.call("uretim", "save", Api.obj("sube_id" to Session.subeId, "giren" to gi, "cikan" to ci, "notu" to "Android"))
        // Rows are cleared only after the save call returns, so a failed save keeps them for
        // another try.
        giren.clear(); cikan.clear(); rapor.value = null
        // A failed catalog refresh is ignored, so an already completed save is not reported as an
        // error.
        runCatching { Katalog.yenile() }
        yukle(scope, hata, cig, pismis, kayitlar)
        // A non-blank "uyari" of "X" gives "Kaydedildi. X", while a blank one gives the default
        // message.
        snack.showSnackbar(sonuc.optString("uyari").ifBlank { null }?.let { "Kaydedildi. $it" } ?: "Pişirme kaydedildi")
    } catch (e: Exception) { snack.showSnackbar(e.message ?: "Hata") }
    finally { bekle.value = false }
}
