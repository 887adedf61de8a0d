/*
 * Draws a card with a titled bar chart of ciro per hour, one bar for each JSON object in s.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.json.JSONObject

/** Saatlik ciro grafiği. */
@Composable
internal fun LazyItemScope.ReportHourlyChartItem(s: List<JSONObject>) {
    Kart {
        Text("Saatlik ciro", fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(8.dp))
        // Values and labels are mapped from s in the same order, so each index pairs one entry's
        // ciro with its hour: saat 7 becomes "07", and a missing saat becomes "00".
        CubukGrafik(
            deger = s.map { it.optDouble("ciro") },
            etiket = s.map { "%02d".format(it.optInt("saat")) },
            h = 140,
        )
    }
}
