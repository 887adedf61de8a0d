/*
 * Draws one lazy-list row for the JSON record at a given index. The record's "tip" chooses a
 * label, an icon and a color pair. A non-empty "aciklama" is appended to the title. The timestamp
 * comes from "created_at", or from "tarih" when that is blank. The "tutar" amount is drawn with a
 * sign, and only "odeme" rows get "-" and R.yesil.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Payments
import androidx.compose.material.icons.outlined.Receipt
import androidx.compose.material.icons.outlined.Undo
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
internal fun LazyItemScope.CustomerMovementItem(
    items: List<JSONObject>,
    index: Int,
) {
        // The index must lie within items, or List.get throws IndexOutOfBoundsException.
        val hareket = items[index]
        val tip = hareket.optString("tip") // satis | odeme | iade
        // org.json's optDouble returns NaN when "tutar" is missing or not numeric.
        val tutar = hareket.optDouble("tutar")
        val isTahsilat = tip == "odeme"
        Kart(padding = 12.dp) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // An unknown or missing tip falls to the else branch; for example, tip "" gives
                // "Düzeltme" with the Receipt icon and the R.kirmizi pair.
                val meta = when (tip) {
                    "odeme" -> Triple(
                        "Tahsilat",
                        Icons.Outlined.Payments,
                        Pair(R.yesil, R.yesilSoft),
                    )
                    "iade" -> Triple(
                        "İade",
                        Icons.Outlined.Undo,
                        Pair(R.kirmizi, R.kirmiziSoft),
                    )
                    "satis" -> Triple(
                        "Satış",
                        Icons.Outlined.Receipt,
                        Pair(R.kirmizi, R.kirmiziSoft),
                    )
                    else -> Triple(
                        "Düzeltme",
                        Icons.Outlined.Receipt,
                        Pair(R.kirmizi, R.kirmiziSoft),
                    )
                }
                // The first color of the pair tints the icon and the second fills the container.
                IkonKutu(
                    ikon = meta.second,
                    tint = meta.third.first,
                    containerColor = meta.third.second,
                    40.dp,
                    10.dp,
                )
                Spacer(Modifier.width(10.dp))
                Column(Modifier.weight(1f)) {
                    val baslik = meta.first
                    // optString returns "" for a missing key and "null" for a JSON null, so both
                    // are dropped; "Nakit" on an odeme row gives "Tahsilat · Nakit".
                    val aciklama = hareket.optString("aciklama")
                        .takeIf {
                            it.isNotBlank() && it != "null"
                        }
                    val ek = if (aciklama != null) " · $aciklama" else ""
                    Text(
                        "$baslik$ek",
                        fontWeight = FontWeight.SemiBold,
                        fontSize = 14.sp,
                    )
                    // A blank created_at falls back to tarih.
                    val tarih = hareket.optString("created_at")
                        .ifBlank { hareket.optString("tarih") }
                    Text(
                        Fmt.tarihSaat(tarih),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 12.sp,
                    )
                }
                // The sign and the color both follow isTahsilat: tutar 150 shows as "-" on an
                // odeme row and as "+" on a satis row.
                Text(
                    text = (if (isTahsilat) "-" else "+") + Fmt.para(tutar),
                    color = if (isTahsilat) R.yesil else R.kirmizi,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
}
