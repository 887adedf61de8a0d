/*
 * Draws one product's stock lines inside a column: name with current stock, then baked, sold and
 * waste amounts, and a counting-difference line. Every quantity is formatted by Fmt.miktar with
 * the same tur.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import org.json.JSONObject

@Composable
fun ColumnScope.UretimStokSatiri(x: JSONObject, tur: String) {
    Row {
        Text(x.optString("ad"), modifier = Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
        // Negative stock turns red. optDouble returns NaN for a missing key, and NaN < 0 is false,
        // so missing stock keeps the normal color.
        Text("Stok ${Fmt.miktar(x.optDouble("stok"), tur)}", fontWeight = FontWeight.Bold,
            color = if (x.optDouble("stok") < 0) R.kirmizi else MaterialTheme.colorScheme.onSurface)
    }
    Text(
        "Pişirilen ${Fmt.miktar(x.optDouble("uretilen"), tur)} · satılan ${Fmt.miktar(x.optDouble("satilan"), tur)} · " +
            "fire ${Fmt.miktar(x.optDouble("fire"), tur)}",
        color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp
    )
    // The line shows only for a shortfall. A zero, positive or missing (NaN) difference hides it.
    if (x.optDouble("sayim_farki") < 0)
        Text("Sayım farkı ${Fmt.miktar(x.optDouble("sayim_farki"), tur)}", color = R.kirmizi,
            fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
}
