/*
 * Renders a product's name as plain text, for use as the content of a Row-scoped slot.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.ralvinia.pos.data.Urun

internal class StockScreenUrunLabel(
    private val urun: Urun,
) : @Composable RowScope.() -> Unit {

    @Composable
    override fun invoke(p1: RowScope) {
        with(p1) {
            Text(urun.ad)
        }
    }
}
