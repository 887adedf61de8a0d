/*
 * Loads the production definitions and the record list for the session's branch into Compose state
 * holders. Any failure goes into hata.
 */
package com.ralvinia.pos.ui

import androidx.compose.runtime.MutableState
import com.ralvinia.pos.data.Session
import com.ralvinia.pos.net.Api
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/** Tanımları ve kayıtları ekranın kapsamında arka planda yükler. */
internal fun yukle(
    scope: CoroutineScope, hata: MutableState<String>, cig: MutableState<List<PUrun>?>, pismis: MutableState<List<PUrun>>,
    kayitlar: MutableState<List<JSONObject>>
) { scope.launch { yukleVeri(hata, cig, pismis, kayitlar) } }

private suspend fun yukleVeri(
    hata: MutableState<String>, cig: MutableState<List<PUrun>?>, pismis: MutableState<List<PUrun>>,
    kayitlar: MutableState<List<JSONObject>>
) {
    try {
        // Clearing hata first removes an old error before the new attempt.
        hata.value = ""
        val tanim = Api.call("uretim", "tanim", query = "sube_id=${Session.subeId}")
        // A missing array gives an empty list instead of failing.
        cig.value = tanim.optJSONArray("cig")?.let { Api.objs(it) }?.map { it.pUrun() } ?: emptyList()
        pismis.value = tanim.optJSONArray("pismis")?.let { Api.objs(it) }?.map { it.pUrun() } ?: emptyList()
        // The list is fetched after the definitions, so if this call fails, cig and pismis are
        // already updated while kayitlar keeps its old value.
        val liste = Api.call("uretim", "list", query = "sube_id=${Session.subeId}")
        kayitlar.value = liste.optJSONArray("kayitlar")?.let { Api.objs(it) } ?: emptyList()
    } catch (e: Exception) { hata.value = e.message ?: "Hata" }
}
