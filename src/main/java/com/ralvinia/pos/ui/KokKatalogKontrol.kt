/*
 * Runs a catalog check on a fixed schedule.
 */
package com.ralvinia.pos.ui

import com.ralvinia.pos.data.Katalog
import kotlinx.coroutines.delay

/**
 * Katalogu 12 saniyede bir kontrol eder; kontrol hataları yok sayılır.
 */
internal suspend fun kokKatalogKontrol() {
    // The loop has no exit of its own; it stops only when the calling coroutine is cancelled.
    while (true) {
        runCatching { Katalog.kontrol() }
        delay(12_000)
    }
}
