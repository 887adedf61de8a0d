/*
 * Keeps the current scan request in Compose state shared across the app, where null means no
 * request.
 */
package com.ralvinia.pos.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** Uygulama genelinde paylaşılan tarama isteği. */
object Tarayici {
    var istek by mutableStateOf<TaramaIstegi?>(null)
}
