/*
 * Builds the save button's caption from the screen mode and the current number of rows.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun RowScope.StockScreenButtonLabel(
    sayim: Boolean,
    satirlar: SnapshotStateList<StokSatir>,
) {
        run {
            // Reading size here recomposes the caption whenever rows change; with sayim true and
            // three rows it reads Sayımı kaydet (3).
            Text((if (sayim) "Sayımı kaydet" else "Hareketi kaydet") + " (${satirlar.size})", fontWeight = FontWeight.SemiBold)
        }
}
