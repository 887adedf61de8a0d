/*
 * Renders a sale's detail inside the caller's Column: one row per line item, a divider, an
 * optional discount row, the grand total, then one row per payment, all read by key from org.json
 * objects.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONObject

// Satış detayı kartı: kalemler, iskonto, genel toplam ve ödeme dökümü.
@Composable
internal fun ColumnScope.SalesDetailContent(
    items: List<JSONObject>,
    sale: JSONObject,
    payments: List<JSONObject>
) {
    items.forEach { k ->
        Row(
            modifier = Modifier.padding(vertical = 5.dp),
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f) gives the name column all the width left after the line total, so the
            // totals line up at the right edge.
            Column(Modifier.weight(1f)) {
                Text(k.optString("urun_adi"), fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
                Text("${Fmt.miktar(k.optDouble("miktar"), k.optString("birim"))} × ${Fmt.para(k.optDouble("birim_fiyat"), false)}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
            }
            Text(Fmt.para(k.optDouble("toplam"), false), fontWeight = FontWeight.SemiBold)
        }
    }
    HorizontalDivider(Modifier.padding(vertical = 6.dp), color = MaterialTheme.colorScheme.outline)
    // optDouble gives NaN for a missing key, and NaN > 0 is false, so the discount row appears
    // only for a present, strictly positive amount, shown with a leading minus.
    if (sale.optDouble("iskonto_tutar") > 0) SatirBilgi("İskonto", "-${Fmt.para(sale.optDouble("iskonto_tutar"))}")
    SatirBilgi("TOPLAM", Fmt.para(sale.optDouble("genel_toplam")))
    // One row per payment, in list order; an empty list adds no rows after the total.
    payments.forEach { p -> SatirBilgi(Fmt.odeme(p.optString("tip")), Fmt.para(p.optDouble("tutar"))) }
}
