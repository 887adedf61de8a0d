/*
 * Records a cash payment for one customer at the session's branch. It then refreshes the catalog
 * and reloads the customer screen into d and hata before confirming with a snackbar.
 */
package com.ralvinia.pos.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import com.ralvinia.pos.data.Katalog
import com.ralvinia.pos.data.Session
import com.ralvinia.pos.net.Api

import kotlinx.coroutines.CoroutineScope

import org.json.JSONObject

/** Müşteriden nakit tahsilat kaydeder, sonra kataloğu ve ekranı yeniler. */
suspend fun customerPayment(
    id: Int,
    v: Double,
    snack: SnackbarHostState,
    scope: CoroutineScope,
    d: MutableState<JSONObject?>,
    hata: MutableState<String>,
) {
    try {
        Api.call(
            "customers",
            "payment",
            Api.obj("musteri_id" to id, "tutar" to v, "odeme_tipi" to "nakit", "sube_id" to Session.subeId),
        )
        // A failed catalog refresh is swallowed so it never blocks the reload or the success
        // message.
        runCatching { Katalog.yenile() }
        customerScreenYukle(scope, id, d, hata)
        snack.showSnackbar("Tahsilat kaydedildi")
    } catch (e: Exception) {
        // Falls back to a generic text when the exception carries no message.
        snack.showSnackbar(e.message ?: "Hata")
    }
}
