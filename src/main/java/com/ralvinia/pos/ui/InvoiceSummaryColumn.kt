/*
 * Column content for one invoice card: the firm name as a heading, then SatirBilgi label/value
 * rows for date, document type, matrah and KDV, total, an optional delivery branch and the status.
 * The status text and colour are chosen only from the parameters islendi and eslesmeyen.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import org.json.JSONObject

@Composable
internal fun ColumnScope.InvoiceSummaryColumn(f: JSONObject, islendi: Boolean, eslesmeyen: Int) {
        Text(
            text = f.optString("firma"),
            fontWeight = FontWeight.SemiBold,
            fontSize = 16.sp
        )
        SatirBilgi(etiket = "Tarih", deger = Fmt.tarih(f.optString("tarih")))
        // Any belge_tip other than "irsaliye", including a missing one, is shown as e-Fatura.
        SatirBilgi(
            etiket = "Tür",
            deger = if (f.optString("belge_tip") == "irsaliye") "e-İrsaliye" else "e-Fatura"
        )
        SatirBilgi(
            etiket = "Matrah / KDV",
            deger = "${Fmt.para(f.optDouble("matrah"))} / ${Fmt.para(f.optDouble("kdv"))}"
        )
        SatirBilgi(etiket = "TOPLAM", deger = Fmt.para(f.optDouble("toplam")))
        // The row is left out when teslim_sube is missing, blank or JSON null.
        val teslim = f.optString("teslim_sube").takeIf { it.isNotBlank() && it != "null" }
        if (teslim != null) SatirBilgi("Teslim şubesi", teslim)
        // Example: with islendi false and eslesmeyen 3 this reads "Bekliyor · 3 kalem eşleşmedi";
        // a count of zero or below adds nothing.
        SatirBilgi(
            etiket = "Durum",
            deger = if (islendi) "İşlendi"
            else "Bekliyor" + if (eslesmeyen > 0) " · $eslesmeyen kalem eşleşmedi" else "",
            renk = if (islendi) R.yesil else R.turuncu,
        )
}
