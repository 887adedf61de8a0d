/*
 * Maps this navigation destination straight to InvoicesScreen, handing over the controller so the
 * list can open other screens itself.
 */
package com.ralvinia.pos.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

// -------- Fatura listesi ------------------------------------------------------
@Composable
fun AnimatedContentScope.InvoicesRoute(e: NavBackStackEntry, nav: NavHostController) {
    InvoicesScreen(nav)
}
