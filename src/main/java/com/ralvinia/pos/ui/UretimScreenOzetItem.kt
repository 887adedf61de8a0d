/*
 * Shows a bold summary line, drawn in R.kirmizi when eksikAdet is set, with an optional smaller
 * weight trail from raw to cooked below it.
 */
package com.ralvinia.pos.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun UretimScreenOzetBody(eksikAdet: Boolean, ozet: String, gKg: Double, cKg: Double, cAd: Double) {
    Kart(padding = 12.dp) {
        Text(text = ozet, color = if (eksikAdet) R.kirmizi else MaterialTheme.colorScheme.onSurface, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        // The trail appears only when gKg is positive, and each later part is added only if its
        // own value is positive. For example, gKg 2.5, cKg 0 and cAd 20 keep the raw and count
        // parts but drop the cooked part.
        if (gKg > 0) Text(text = "Çiğ ${Fmt.sayi(gKg, 3)} kg" + (if (cKg > 0) " → pişmiş ${Fmt.sayi(cKg, 3)} kg" else "") + (if (cAd > 0) " → ${Fmt.sayi(cAd, 0)} adet" else ""), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
