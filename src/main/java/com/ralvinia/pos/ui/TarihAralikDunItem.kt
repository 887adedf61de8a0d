/*
 * Same pattern with offset -1: selected only when start and end both equal tarihAralikGun(-1), and
 * tapping sets both ends to it.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable internal fun LazyItemScope.TarihAralikDunItem(bas: String, bit: String, onDegis: (String, String) -> Unit) {
    val secili = bas == tarihAralikGun(-1) && bit == tarihAralikGun(-1)
    Cip("Dün", secili) { onDegis(tarihAralikGun(-1), tarihAralikGun(-1)) }
}
