/*
 * Renders the output rows as a card, or a placeholder when there are none. Each row shows its
 * name, a button with its formatted quantity and a cross that deletes the row. The button does not
 * edit anything here; it writes an edit request into miktarSor for the caller to handle.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun UretimScreenCikanBody(
    cikan: SnapshotStateList<PSatir>,
    miktarSor: MutableState<Pair<String, PUrun>?>,
    sec: MutableState<String?>,
) {
    Kart(padding = 12.dp) {
        if (cikan.isEmpty()) Text("Henüz ürün seçilmedi", color = MaterialTheme.colorScheme.onSurfaceVariant)
        else cikan.toList().forEach { satir ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(satir.urun.ad, Modifier.weight(1f))
                // The index is looked up at tap time, so it follows the list's current order. For
                // example, the third row sends the key "duzenle:2" together with its product.
                TextButton(onClick = { miktarSor.value = "duzenle:${cikan.indexOf(satir)}" to satir.urun }) { Text(Fmt.miktar(satir.miktar, satir.urun.birim)) }
                Text("×", color = Color(0xFF999999), modifier = Modifier.padding(horizontal = 6.dp).clickable { cikan.remove(satir) })
            }
            HorizontalDivider()
        }
    }
}
