/*
 * Renders one tappable product row for the production screen, showing the product name and its
 * formatted stock. A tap hands the row's product and the current target to uretimScreenItemClick
 * together with the shared screen state holders.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The state holders are not read here; they are passed unchanged to the click handler.
 */
@Composable
fun LazyItemScope.UretimScreenItemContent(u: PUrun, hedef: String, sec: MutableState<String?>, fireUrun: MutableState<PUrun?>, fireMiktar: MutableDoubleState, miktarSor: MutableState<Pair<String, PUrun>?>,) {
    // Click handler is rebuilt only when the target or the product changes
    Column(Modifier.fillMaxWidth().clickable(onClick = remember(hedef, u) { { uretimScreenItemClick(hedef, u, sec, fireUrun, fireMiktar, miktarSor) } }).padding(vertical = 10.dp)) {
        Text(u.ad, fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
        // Only strictly negative stock switches the line to R.kirmizi, so zero stock keeps the
        // onSurfaceVariant color.
        Text("Stok ${Fmt.miktar(u.stok, u.birim)}", fontSize = 12.sp, color = if (u.stok < 0.0) R.kirmizi else MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
