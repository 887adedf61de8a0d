/*
 * Draws GelirScreen for its navigation destination, handing it the shared NavHostController so
 * that screen can drive further navigation itself.
 */
package com.ralvinia.pos.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

// Tam ekran sayfa — alt menü yok.
class GelirContent(private val nav: NavHostController) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        GelirScreen(nav)
    }
}
