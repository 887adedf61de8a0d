/*
 * Saves one expense through the API, then reloads the expense screen state and shows a
 * confirmation snackbar. If the call or the reload throws, the snackbar shows the exception
 * message instead, or "Hata" when there is none.
 */
package com.ralvinia.pos.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.ralvinia.pos.data.Session
import com.ralvinia.pos.net.Api

import kotlinx.coroutines.CoroutineScope

import org.json.JSONObject

private suspend fun giderKaydet(
    kalemId: Int, tutar: Double, acik: String, odeme: String,
    snack: SnackbarHostState, scope: CoroutineScope,
    hata: MutableState<String>, ay: MutableIntState, yil: MutableIntState,
    d: MutableState<JSONObject?>, kalemler: MutableState<List<JSONObject>?>
) = try {
    // The date sent is the one returned by Fmt.ymd(), not the month shown on screen.
    Api.call("gelir", "gider_save", Api.obj(
        "sube_id" to Session.subeId, "tarih" to Fmt.ymd(), "kalem_id" to kalemId,
        "tutar" to tutar, "aciklama" to acik, "odeme_sekli" to odeme
    ))
    // The reload runs only after the save call returns without throwing.
    giderScreenYukle(scope, hata, ay, yil, d, kalemler)
    snack.showSnackbar("Gider kaydedildi")
} catch (e: Exception) { snack.showSnackbar(e.message ?: "Hata") }
