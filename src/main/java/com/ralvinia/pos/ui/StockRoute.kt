/*
 * Maps this navigation destination to StockScreen and passes the requested mode.
 */
package com.ralvinia.pos.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

// -------- Stok ----------------------------------------------------------------
@Composable
fun AnimatedContentScope.StockRoute(e: NavBackStackEntry, nav: NavHostController) {
    // A missing mod argument falls back to "sayim", so a route without a mode still opens a stock
    // screen.
    StockScreen(nav, e.arguments?.getString("mod") ?: "sayim")
}
