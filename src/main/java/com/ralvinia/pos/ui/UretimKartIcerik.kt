/*
 * Renders the body of one production record card from raw JSON. The left column lists items whose
 * yon is giren, then items whose yon is cikan after an arrow, then the time and staff line and the
 * optional warning and cancel badges. The yield text sits on the right. The caller supplies the
 * record, its line items and the cancel flag, and nothing here is stored or changed.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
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
fun ColumnScope.UretimKartIcerik(kayit: JSONObject, kalemler: List<JSONObject>, iptal: Boolean) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Weight 1f lets this column take all the width the yield text leaves, so that text stays
        // at the row's right end.
        Column(Modifier.weight(1f)) {
            // Only items whose yon is exactly giren or cikan appear, and any other value is left
            // out of both lines. A missing miktar is formatted as 0.0 rather than skipped.
            val giren = kalemler.filter { it.optString("yon") == "giren" }.joinToString(", ") { k ->
                "${Fmt.miktar(sayiYa(k, "miktar") ?: 0.0, k.optString("birim"))} ${k.optString("ad")}"
            }
            Text(giren, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            val cikan = kalemler.filter { it.optString("yon") == "cikan" }.joinToString(", ") { k ->
                "${Fmt.miktar(sayiYa(k, "miktar") ?: 0.0, k.optString("birim"))} ${k.optString("ad")}"
            }
            Text("→ $cikan", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            Text("${Fmt.saat(kayit.optString("tarih"))} · ${kayit.optString("personel")}", fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            // The warning badge shows only for a non-blank uyari. An absent key gives an empty
            // string and so no badge.
            kayit.optString("uyari").takeIf { it.isNotBlank() }?.let { Rozet(it, R.turuncu, R.turuncuSoft, Modifier.padding(top = 4.dp)) }
            if (iptal) Rozet("İPTAL", R.kirmizi, R.kirmiziSoft, Modifier.padding(top = 4.dp))
        }
        // sayiYa may give null here, and verimYazi receives it unchanged together with verim_tur.
        Text(verimYazi(sayiYa(kayit, "verim"), kayit.optString("verim_tur")), fontWeight = FontWeight.Bold)
    }
}
