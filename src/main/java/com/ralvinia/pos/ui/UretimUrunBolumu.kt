/*
 * Shows the product part of a form from a shared, nullable product state: a label, the product
 * name or a prompt to choose one, and its stock.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
fun ColumnScope.UretimUrunBolumu(fireUrunState: MutableState<PUrun?>){
    Text("Ürün", color=MaterialTheme.colorScheme.onSurfaceVariant, fontSize=12.sp)
    Text(fireUrunState.value?.ad ?: "Ürün seçin", fontSize=16.sp, fontWeight=FontWeight.SemiBold)
    // Reading the state value during composition makes this section redraw when the product is
    // changed elsewhere. The stock line appears only once a product is chosen.
    fireUrunState.value?.let { Text("Stok: ${Fmt.miktar(it.stok, it.birim)}", color=MaterialTheme.colorScheme.onSurfaceVariant, fontSize=12.sp) }
}
