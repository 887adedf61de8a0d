/*
 * Row content that shows a quantity in bold 15.sp text followed by the word adet; for example, 4
 * becomes "4 adet".
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.QuantityLabel(adet: Int) {
        // The count is printed as given, so zero or negative values appear unchanged.
        Text(
            text = "$adet adet",
            fontWeight = FontWeight.Bold,
            fontSize = 15.sp
        )
}
