/*
 * Builds the body of the home screen's monthly card from three JSON sources: this month's totals,
 * last month's totals and today's payment split (bugun). It draws a headline revenue figure, an
 * optional change badge against last month, three mini stats and a payment split bar. `hidden.value` is
 * passed to every amount display, so one flag masks them all. `hidden.value` and `bugun.value`
 * are read during composition, so changes to either state recompose this content.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ralvinia.pos.net.Api

import org.json.JSONObject

import kotlin.math.abs

/** Ana ekrandaki "Bu ay" kartının içeriği: aylık ciro, geçen aya göre değişim, özet sayılar ve bugünkü ödeme dağılımı. */
internal class BuAyKartIcerik(
    private val thisMonth: JSONObject?,
    private val lastMonth: JSONObject?,
    private val hidden: MutableState<Boolean>,
    private val bugun: MutableState<JSONObject?>,
) {
    /**
     * Uses `ColumnScope` as its receiver, so it must be called inside a `Column`. The `weight`
     * modifiers below come from the `Row` scopes.
     */
    @Composable
    fun ColumnScope.Content() {
            // ── Bu ay ──
            Row(verticalAlignment = Alignment.CenterVertically) {
                IkonKutu(Icons.Outlined.CalendarMonth, size = 44.dp)
                Spacer(Modifier.width(12.dp)); Text("Bu ay", fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
            }
            Spacer(Modifier.height(12.dp))
            val ciro = thisMonth?.optDouble("ciro") ?: 0.0
            Tutar(tutar = ciro, fontSize = 32, gizli = hidden.value)
            val donCiro = lastMonth?.optDouble("ciro") ?: 0.0
            // This guard prevents division by zero. The badge is left out when last month's object
            // is null or its revenue is not positive.
            if (donCiro > 0) {
                // Gives the percentage change. For example, 1200 this month against 1000 gives
                // (1.2 - 1) * 100 = 20, shown with an up arrow. Against 1500 it gives -20, shown
                // with a down arrow and the absolute value 20. A change of exactly 0 counts as an
                // increase.
                val degisim = ((ciro / donCiro) - 1) * 100
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Rozet((if (degisim >= 0) "▲ %" else "▼ %") + Fmt.sayi(abs(degisim), 1),
                        if (degisim >= 0) R.yesil else R.kirmizi, if (degisim >= 0) R.yesilSoft else R.kirmiziSoft)
                    Spacer(Modifier.width(8.dp))
                    Text("geçen ayın aynı dönemine göre", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
                }
            }
            Spacer(Modifier.height(12.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                MiniIstatistik("Fiş sayısı", (thisMonth?.optInt("adet") ?: 0).toString(), Modifier.weight(1f))
                MiniIstatistik("Ort. sepet", if (hidden.value) "•••" else Fmt.para(thisMonth?.optDouble("ort_sepet") ?: 0.0), Modifier.weight(1f))
                MiniIstatistik("Kâr", if (hidden.value) "•••" else Fmt.para(thisMonth?.optDouble("kar") ?: 0.0), Modifier.weight(1f))
            }
            // Ödeme dağılımı
            val od = bugun.value?.optJSONArray("odeme")?.let { Api.objs(it) } ?: emptyList()
            // Only entries whose `tip` is "pos" or "nakit" are summed. Any other type is left out
            // of both the amounts and the total.
            val pos = od.filter { it.optString("tip") == "pos" }.sumOf { it.optDouble("tutar") }
            val nakit = od.filter { it.optString("tip") == "nakit" }.sumOf { it.optDouble("tutar") }
            val odTop = pos + nakit
            // The bar, legend and caption appear only when the combined total is positive. This
            // also keeps the divisions below away from zero.
            if (odTop > 0) {
                Spacer(Modifier.height(14.dp))
                Row(Modifier.fillMaxWidth().height(8.dp).clip(RoundedCornerShape(4.dp))) {
                    // Each segment's weight is its share of the total. `coerceAtLeast(0.01f)`
                    // keeps the weight positive, since `Modifier.weight` rejects values that are
                    // not greater than zero. For example, POS 300 and cash 0 give weights 1.0 and
                    // 0.01, so cash still shows as a thin sliver.
                    Box(Modifier.weight((pos / odTop).toFloat().coerceAtLeast(0.01f)).fillMaxHeight().background(R.mavi))
                    Box(Modifier.weight((nakit / odTop).toFloat().coerceAtLeast(0.01f)).fillMaxHeight().background(R.yesil))
                }
                Spacer(Modifier.height(8.dp))
                Row {
                    // The legend colours match the bar segments above: blue for POS and green for
                    // cash.
                    Nokta(R.mavi, "POS", pos, hidden.value); Spacer(Modifier.width(16.dp))
                    Nokta(R.yesil, "Nakit", nakit, hidden.value)
                }
                Text("Bugünkü ödeme dağılımı", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
            }

    }
}
