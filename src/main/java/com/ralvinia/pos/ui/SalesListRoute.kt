/*
 * Maps this navigation destination straight to SalesListScreen, handing over the controller so the
 * list can open other screens itself.
 */
package com.ralvinia.pos.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

// -------- Satış listesi -------------------------------------------------------
@Composable
fun AnimatedContentScope.SalesListRoute(e: NavBackStackEntry, nav: NavHostController) {
    SalesListScreen(nav)
}
