/*
 * Draws one sales row of a lazy list from the sale JSONObject p. The "iade"
 * and "durum" fields choose the icon and its two colors, a cancel tag after "fis_no", and a minus
 * sign before the total. A subtitle joins the date, the payment type and the optional customer and
 * staff names. Taps go to a SalesDetayLauncher built with the shared detay state.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Receipt
import androidx.compose.material.icons.outlined.Undo
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

@Composable
internal fun SalesItemContent(p: JSONObject, scope: CoroutineScope, detay: MutableState<JSONObject?>) {
        val iade = p.optInt("iade") == 1
        val iptal = p.optString("durum") == "iptal"
        // Keyed on scope and p, so recompositions reuse the same click handler until the row's
        // object or the scope changes.
        val onClick = remember(scope, p) { SalesDetayLauncher(scope, p, detay) }
        Kart(padding = 12.dp, onClick = onClick) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Either flag turns both colors to the red pair, but only "iade" swaps the icon to
                // Undo.
                IkonKutu(if (iade) Icons.Outlined.Undo else Icons.Outlined.Receipt,
                    if (iade || iptal) R.kirmizi else R.yesil,
                    if (iade || iptal) R.kirmiziSoft else R.yesilSoft, 40.dp, 10.dp)
                Spacer(Modifier.width(10.dp))
                Column(Modifier.weight(1f)) {
                    Text(
                        p.optString("fis_no") + if (iptal) " · İPTAL" else "",
                        fontWeight = FontWeight.SemiBold
                    )
                    Text(
                        Fmt.tarihSaat(p.optString("tarih")) + " · " +
                                Fmt.odeme(p.optString("odeme_tipi")) +
                                p.optString("musteri").takeUnless { it.isBlank() || it == "null" }
                                    ?.let { " · $it" }.orEmpty() +
                                p.optString("personel").takeUnless { it.isBlank() || it == "null" }
                                    ?.let { " · $it" }.orEmpty(),
                        color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp
                    )
                }
                // Only "iade" rows get the leading minus, so a row cancelled through "durum" shows
                // its total unsigned.
                Text(
                    (if (iade) "-" else "") + Fmt.para(
                        p.optDouble("genel_toplam")
                    ), fontWeight = FontWeight.SemiBold
                )
            }
        }
}
