/*
 * Fetches the production summary for the session's branch into rapor and shows any failure in a
 * snackbar.
 */
package com.ralvinia.pos.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.ralvinia.pos.data.Session
import com.ralvinia.pos.net.Api
import org.json.JSONObject

internal suspend fun raporYukle(snack: SnackbarHostState, rapor: MutableState<JSONObject?>) {
    // On failure, rapor keeps its previous value.
    try { rapor.value = Api.call("uretim", "ozet", query = "sube_id=${Session.subeId}") }
    catch (e: Exception) { snack.showSnackbar(e.message ?: "Hata") }
}
