/*
 * Draws the "Bugün" chip, selected only when both range ends equal tarihAralikGun(0); tapping it
 * passes that value as both start and end.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// — Periyot çipleri —
@Composable internal fun LazyItemScope.TarihAralikBugunItem(bas: String, bit: String, onDegis: (String, String) -> Unit) {
    val secili = bas == tarihAralikGun(0) && bit == tarihAralikGun(0)
    Cip("Bugün", secili) { onDegis(tarihAralikGun(0), tarihAralikGun(0)) }
}
