/*
 * Draws one hourly-sales row, passing an hour-range label, a receipt-count text and the revenue to
 * RaporSatir.
 */
package com.ralvinia.pos.ui

import androidx.compose.runtime.Composable
import org.json.JSONObject

/**
 * Saatlik satışlar LazyColumn hücresi: saat aralığı, fiş sayısı ve ciro.
 */
@Composable
fun ReportSaatRow(g: JSONObject) {
        // For example, saat 9 gives the label 09:00 – 09:59.
        RaporSatir(
            String.format("%02d:00 – %02d:59", g.optInt("saat"), g.optInt("saat")),
            "${g.optInt("adet")} fiş", g.optDouble("ciro")
        )
}
