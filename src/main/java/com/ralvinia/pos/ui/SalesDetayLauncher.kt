/*
 * On click, fetches one sale's detail by its id in the given scope and stores it in detay for the
 * UI to show.
 */
package com.ralvinia.pos.ui

import androidx.compose.runtime.MutableState
import com.ralvinia.pos.net.Api
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Satış kartı tıklanınca satışın detayını sunucudan yükleyip duruma yazar; hatalar yutulur.
 */
internal class SalesDetayLauncher(
    private val scope: CoroutineScope,
    private val s: JSONObject,
    private val detay: MutableState<JSONObject?>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // Any failure of the call leaves detay unchanged, since runCatching discards the
            // exception.
            runCatching {
                detay.value = Api.call("sales", "get", query = "id=${s.optInt("id")}")
            }
        }
    }
}
