/*
 * Shows the hata message in an error box whose retry reruns customerScreenYukle with the same
 * scope, id and state holders, reloading into d and hata.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

@Composable
internal fun CustomerErrorItem(
    scope: CoroutineScope,
    id: Int,
    hata: MutableState<String>,
    d: MutableState<JSONObject?>,
) {
        // Reading hata.value during composition makes the box recompose when the message changes.
        HataKutu(hata.value, tekrar = {
            customerScreenYukle(scope, id, d, hata)
        })
}
