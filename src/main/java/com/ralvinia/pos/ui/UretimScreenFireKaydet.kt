/*
 * Records a waste (fire) entry for one product through the API. On success it clears the pending
 * waste state, refreshes the catalog and reloads the lists.
 */
package com.ralvinia.pos.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.ralvinia.pos.data.Katalog
import com.ralvinia.pos.data.Session
import com.ralvinia.pos.net.Api

import kotlinx.coroutines.CoroutineScope

import org.json.JSONObject

/**
 * The cleanup runs only after Api.call succeeds. A failed catalog refresh is ignored through
 * runCatching. Any other exception, including an out-of-range fireNeden index, shows its message
 * or "Hata". The finally block always resets bekle.
 */
suspend fun uretimScreenFireKaydet(u: PUrun, nedenler: List<String>, snack: SnackbarHostState, fireMiktar: MutableDoubleState, fireNeden: MutableIntState, fireUrun: MutableState<PUrun?>, rapor: MutableState<JSONObject?>, scope: CoroutineScope, hata: MutableState<String>, cig: MutableState<List<PUrun>?>, pismis: MutableState<List<PUrun>>, kayitlar: MutableState<List<JSONObject>>, bekle: MutableState<Boolean>) { try { try { Api.call("uretim", "fire", Api.obj("sube_id" to Session.subeId, "urun_id" to u.id, "miktar" to fireMiktar.doubleValue, "neden" to nedenler[fireNeden.intValue])); fireUrun.value = null; fireMiktar.doubleValue = 0.0; rapor.value = null; runCatching { Katalog.yenile() }; yukle(scope, hata, cig, pismis, kayitlar); snack.showSnackbar("Fire kaydedildi") } catch (e: Exception) { snack.showSnackbar(e.message ?: "Hata") } } finally { bekle.value = false } }
