/*
 * Shows three Anahtar rows in the caller's column, each showing one boolean state and writing the
 * changed value straight back into that same state object.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun ColumnScope.ProductScreenSwitches(
    stokTakipState: MutableState<Boolean>,
    satisState: MutableState<Boolean>,
    hizliState: MutableState<Boolean>,
) {
    Anahtar("Stok takibi", stokTakipState.value) { stokTakipState.value = it }
    Anahtar("Satış ekranında göster", satisState.value) { satisState.value = it }
    Anahtar("Hızlı tuş (ANA liste)", hizliState.value) { hizliState.value = it }
}
