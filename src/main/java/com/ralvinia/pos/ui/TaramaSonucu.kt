/*
 * Passes one scanned code to the request's handler, shows the result or the error message, and
 * closes the scanner unless seri is set.
 */
package com.ralvinia.pos.ui

import androidx.compose.runtime.MutableState

suspend fun taramaSonucunuIsle(
    kod: String,
    onKapat: () -> Unit,
    istegi: TaramaIstegi,
    mesaj: MutableState<String>,
    seri: MutableState<Boolean>
) {
    // If the handler returns null, or it throws an exception with no message, the raw code is
    // shown instead.
    mesaj.value = runCatching {
        istegi.onKod(kod)
    }.getOrElse { it.message } ?: kod

    if (!seri.value) onKapat()
}
