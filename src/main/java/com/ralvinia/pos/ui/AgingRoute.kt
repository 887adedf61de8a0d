/*
 * Maps this navigation destination straight to AgingScreen, passing the controller so the screen
 * can navigate onward by itself.
 */
package com.ralvinia.pos.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

// -------- Alacak yaşlandırma ------------------------------------------------
@Composable
fun AnimatedContentScope.AgingRoute(e: NavBackStackEntry, nav: NavHostController) {
    AgingScreen(nav)
}
