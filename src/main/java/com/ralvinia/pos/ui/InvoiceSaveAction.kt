/*
 * Posts the quantities in adetler to the "alis"/"isle" call, then refreshes Katalog, reloads
 * through yukle and shows a snackbar. Any exception skips the remaining steps and shows its
 * message instead.
 */
package com.ralvinia.pos.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.ralvinia.pos.data.Katalog
import com.ralvinia.pos.data.Session
import com.ralvinia.pos.net.Api
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

suspend fun invoiceSaveAction(id: Int, f: JSONObject?, snack: SnackbarHostState, adetler: SnapshotStateMap<Int, Int>, scope: CoroutineScope, d: MutableState<JSONObject?>, hata: MutableState<String>, bekle: MutableState<Boolean>) {
    try {
        // optInt gives 0 for a missing key, so a null f or a missing or 0 sube_id falls back to
        // Session.subeId.
        val sid = f?.optInt("sube_id")?.takeIf { it > 0 } ?: Session.subeId
        val a = JSONObject()
        // Int keys become strings: an entry 12 to 3 is sent as "12": 3.
        adetler.forEach { (kalemId, adet) -> a.put(kalemId.toString(), adet) }
        Api.call("alis", "isle", Api.obj("id" to id, "sube_id" to sid, "alis_guncelle" to 1, "adetler" to a))
        runCatching { Katalog.yenile() }
        yukle(scope, id, d, hata)
        snack.showSnackbar("Stoğa işlendi")
    } catch (e: Exception) {
        snack.showSnackbar(e.message ?: "Hata")
    } finally {
        // bekle is cleared on both success and failure.
        bekle.value = false
    }
}
