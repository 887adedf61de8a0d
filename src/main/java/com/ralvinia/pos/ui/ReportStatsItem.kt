/*
 * Lays out six figures from one report JSON object inside a card, as two rows of three mini stats
 * with a gap between the rows.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.json.JSONObject

/** İstatistik kartı. */
@Composable
internal fun LazyItemScope.ReportStatsItem(o: JSONObject) {
    Kart {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Weights split the width left after the 8 dp gaps: 1.3, 0.8 and 1.2 sum to 3.3, so
            // Ciro gets about 39%, Fiş about 24% and Kâr about 36%.
            MiniIstatistik("Ciro", Fmt.para(o.optDouble("ciro")), Modifier.weight(1.3f))
            // A missing or non-numeric adet gives 0 through optInt, while a missing key in the
            // optDouble calls gives NaN, which goes to Fmt unchanged.
            MiniIstatistik("Fiş", o.optInt("adet").toString(), Modifier.weight(0.8f))
            MiniIstatistik("Kâr", Fmt.para(o.optDouble("kar")), Modifier.weight(1.2f))
        }
        Spacer(Modifier.height(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            MiniIstatistik("Ort. sepet", Fmt.para(o.optDouble("ort_sepet")), Modifier.weight(1f))
            MiniIstatistik("İskonto", Fmt.para(o.optDouble("iskonto")), Modifier.weight(1f))
            // In this row 1, 1 and 0.8 sum to 2.8, so Miktar gets about 29% of the width.
            MiniIstatistik("Miktar", Fmt.sayi(o.optDouble("miktar"), 0), Modifier.weight(0.8f))
        }
    }
}
