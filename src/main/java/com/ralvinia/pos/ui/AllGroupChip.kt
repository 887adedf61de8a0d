/*
 * Renders the no-filter group chip, which is selected while the shared group state holds 0.
 */
package com.ralvinia.pos.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import com.ralvinia.pos.data.Katalog

// "Tümü" çipi: grup seçimini sıfırlar ve toplam ürün sayısını gösterir.
@Composable
fun AllGroupChip(selectedGrup: MutableIntState) {
    // The label counts every catalog product; with 42 products it reads "Tümü (42)".
    Cip(
        text = "Tümü (${Katalog.urunler.size})",
        secili = selectedGrup.intValue == 0,
        onClick = remember { { selectedGrup.intValue = 0 } }
    )
}
