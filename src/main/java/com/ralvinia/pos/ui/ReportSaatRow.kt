/*
 * Draws one hourly-sales row, passing an hour-range label, a receipt-count text and the revenue to
 * RaporSatir.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import org.json.JSONObject

/**
 * Saatlik satışlar LazyColumn hücresi: saat aralığı, fiş sayısı ve ciro.
 */
private class ReportSaatRow(private val items: List<JSONObject>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Index must be within items; for example, saat 9 gives the label 09:00 – 09:59.
        val g = items[index]
        RaporSatir(
            String.format("%02d:00 – %02d:59", g.optInt("saat"), g.optInt("saat")),
            "${g.optInt("adet")} fiş", g.optDouble("ciro")
        )
    }
}
