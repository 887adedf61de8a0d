/*
 * Renders a product's name as plain text, for use as the content of a Row-scoped slot.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.ralvinia.pos.data.Urun

@Composable
internal fun RowScope.StockScreenUrunLabel(
    urun: Urun,
) {
        run {
            Text(urun.ad)
        }
}
