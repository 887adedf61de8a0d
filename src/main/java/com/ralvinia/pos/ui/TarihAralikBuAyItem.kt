/*
 * The range start comes from the caller as ayBasi rather than from tarihAralikGun; selected when
 * start equals ayBasi and end equals tarihAralikGun(0).
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable internal fun LazyItemScope.TarihAralikBuAyItem(bas: String, ayBasi: String, bit: String, onDegis: (String, String) -> Unit) {
    val secili = bas == ayBasi && bit == tarihAralikGun(0)
    Cip("Bu ay", secili) { onDegis(ayBasi, tarihAralikGun(0)) }
}
