/*
 * Lists cooked-product stock under a heading, one line per product with its stock formatted in its
 * unit, or a placeholder when the list is empty.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun UretimScreenPismisBody(pismis: MutableState<List<PUrun>>) {
    Baslik("Pişmiş ürün stoğu", Modifier.padding(top = 6.dp))
    Kart(padding = 12.dp) {
        if (pismis.value.isEmpty()) Text("Pişmiş ürün yok", color = MaterialTheme.colorScheme.onSurfaceVariant)
        else pismis.value.forEach { u -> SatirBilgi(u.ad, Fmt.miktar(u.stok, u.birim), if (u.stok < 0) R.kirmizi else MaterialTheme.colorScheme.onSurface) }
    }
}
