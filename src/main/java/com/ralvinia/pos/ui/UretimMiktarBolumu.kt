/*
 * Shows the amount part of the same form. It reads the shared product state and a double amount
 * state that are both set elsewhere.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
fun ColumnScope.UretimMiktarBolumu(fireUrunState: MutableState<PUrun?>, fireMiktarState: MutableDoubleState){
    Text("Miktar", color=MaterialTheme.colorScheme.onSurfaceVariant, fontSize=12.sp)
    // No product gives a dash. A product with an amount of 0 or below gives the prompt. Otherwise,
    // for example with 2.5, the amount is formatted with that product's birim.
    Text(fireUrunState.value?.let { if(fireMiktarState.doubleValue>0) Fmt.miktar(fireMiktarState.doubleValue, it.birim) else "Miktar girin" } ?: "—", fontSize=16.sp, fontWeight=FontWeight.SemiBold)
}
