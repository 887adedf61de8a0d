/*
 * Composes one lazy-list product row from a list and an index, and navigates to that product's
 * route on tap.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.ralvinia.pos.data.Urun

// Ürün listesindeki tek satır; dokununca ürünün düzenleme ekranına gider.
@Composable
fun LazyItemScope.UrunItemContent(items: List<Urun>, index: Int, nav: NavHostController) {
    // The index must lie within items, or this line throws.
    val urun = items[index]
    // Keyed on nav and urun, so the lambda changes only when the row shows a different product; id
    // 7 navigates to "urun/7".
    UrunSatir(urun, onClick = remember(nav, urun) { { nav.navigate("urun/${urun.id}") } })
}
