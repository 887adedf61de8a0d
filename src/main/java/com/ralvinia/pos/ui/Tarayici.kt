/*
 * Keeps the current scan request in Compose state shared across the app, where null means no
 * request.
 */
package com.ralvinia.pos.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.flow.MutableSharedFlow

/** Uygulama genelinde paylaşılan tarama isteği. */
object Tarayici {
    var istek by mutableStateOf<TaramaIstegi?>(null)
    /** Kamera analizörünün okuduğu kodlar; açık TarayiciHost sırayla işler. */
    val kodlar = MutableSharedFlow<String>(extraBufferCapacity = 8)
}
