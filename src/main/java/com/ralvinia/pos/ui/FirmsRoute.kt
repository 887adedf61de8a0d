/*
 * Maps this navigation destination straight to FirmsScreen, passing the controller so the screen
 * can navigate onward by itself.
 */
package com.ralvinia.pos.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

// -------- Firma listesi -------------------------------------------------------
@Composable
fun AnimatedContentScope.FirmsRoute(e: NavBackStackEntry, nav: NavHostController) {
    FirmsScreen(nav)
}
