/*
 * Shows a stock row's quantity in bold at 16 sp, inside a Row scope.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.StockScreenMiktarLabel(
    s: StokSatir,
) {
        run {
            // Fmt.miktar receives the product's unit along with the amount, so the number and its
            // unit are formatted together.
            Text(Fmt.miktar(s.miktar, s.urun.birim), fontWeight = FontWeight.Bold, fontSize = 16.sp)
        }
}
