/*
 * Draws the customer row at a list index and gives MusteriSatir a handler that opens that
 * customer's screen.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

import com.ralvinia.pos.data.Musteri

@Composable
fun LazyItemScope.MusteriItemContent(
    items: List<Musteri>,
    nav: NavHostController,
    idx: Int,
) {
            val m = items[idx]
            // Keyed on nav and m, the handler stays the same object across recompositions until
            // either changes.
            MusteriSatir(m, remember(nav, m) { NavigateToCustomer(nav, m) })
}
