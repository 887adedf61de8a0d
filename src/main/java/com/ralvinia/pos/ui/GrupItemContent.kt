/*
 * Composes one lazy group chip from a list and an index. The chip is selected when the shared
 * state holds that group's id.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import com.ralvinia.pos.data.Grup

// Grup seçicideki tek çip; dokununca o grubu seçer.
@Composable
fun LazyItemScope.GrupItemContent(
    items: List<Grup>,
    index: Int,
    selectedGrup: MutableIntState
) {
    val grup = items[index]
    // Tapping stores grup.id in the state shared with the "Tümü" chip; id 3 selects this chip and
    // deselects "Tümü", which needs 0.
    Cip(grup.ad, selectedGrup.intValue == grup.id, onClick = remember(grup) { { selectedGrup.intValue = grup.id } })
}
