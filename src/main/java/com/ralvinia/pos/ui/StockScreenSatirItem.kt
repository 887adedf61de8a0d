/*
 * Draws one row of an editable stock list, chosen by its position in a lazy list. The row is read
 * from items, but deletion removes it from satirlar, so both should hold the same rows for a tap
 * to remove the row shown. The quantity button only writes the row's product into miktarSor,
 * and whatever observes that state decides what follows. Amounts show three decimals for products
 * sold by weight and none otherwise.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralvinia.pos.data.Katalog
import com.ralvinia.pos.data.Urun

/**
 * Draws the row at index of items; the lists and state are shared by every row.
 */
@Composable
internal fun LazyItemScope.StockScreenSatirItem(
    items: List<StokSatir>,
    index: Int,
    miktarSor: MutableState<Urun?>,
    satirlar: SnapshotStateList<StokSatir>
) {
        // Throws if index is outside items, so the lazy list's item count must match items.
        val satir = items[index]
        // A product with no entry in Katalog.stok is shown as having 0 in stock rather than
        // failing.
        Kart(padding = 10.dp, content = {
            Row(verticalAlignment = Alignment.CenterVertically, content = {
                Column(modifier = Modifier.weight(1f), content = {
                    Text(satir.urun.ad, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    val mevcutDeger = Katalog.stok[satir.urun.id] ?: 0.0
                    val mevcutMetin = "Mevcut: ${Fmt.sayi(mevcutDeger, if (satir.urun.kg) 3 else 0)}"
                    Text(mevcutMetin, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                })
                TextButton(onClick = remember(satir) { { miktarSor.value = satir.urun } }, content = {
                    Text(Fmt.sayi(satir.miktar, if (satir.urun.kg) 3 else 0))
                })
                IconButton(onClick = remember(satir) { { satirlar.remove(satir) } }, content = {
                    Icon(Icons.Default.Delete, contentDescription = null)
                })
            })
        })
}
