/*
 * Selected when the range runs from tarihAralikGun(-6) to tarihAralikGun(0); offsets -6 through 0
 * give seven values counting both ends.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable internal fun LazyItemScope.TarihAralik7GunItem(bas: String, bit: String, onDegis: (String, String) -> Unit) {
    val secili = bas == tarihAralikGun(-6) && bit == tarihAralikGun(0)
    Cip("7 gün", secili) { onDegis(tarihAralikGun(-6), tarihAralikGun(0)) }
}
