/*
 * Draws one card in a lazy list from the JSON object at the given index. The card shows the name
 * with its average value, then the record count with the lowest and highest values, and a red
 * badge when warned records exist.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONObject

@Composable
fun LazyItemScope.UretimVerimSatiri(items: List<JSONObject>, index: Int) {
    // items[index] throws when index is outside the list, so the caller must pass a valid
    // position.
    val x = items[index]
    // The same tur formats the average, lowest and highest values, so all three display alike.
    val tur = x.optString("verim_tur")
    Kart(padding = 12.dp) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(x.optString("ad"), modifier = Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
            Text(
                verimYazi(sayiYa(x, "ort"), tur),
                fontSize = 17.sp, fontWeight = FontWeight.Bold
            )
        }
        val enDusuk = verimYazi(sayiYa(x, "en_dusuk"), tur)
        val enYuksek = verimYazi(sayiYa(x, "en_yuksek"), tur)
        Text("${x.optInt("kayit")} kayıt · en düşük $enDusuk · en yüksek $enYuksek",
            color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
        // optInt gives 0 for a missing or non-numeric key, so the badge appears only for a
        // positive count.
        if (x.optInt("uyarili") > 0) Rozet("${x.optInt("uyarili")} uyarılı kayıt", R.kirmizi, R.kirmiziSoft, modifier = Modifier.padding(top = 4.dp))
    }
}
