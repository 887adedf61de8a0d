/*
 * Maps this navigation destination to ReportScreen and passes the requested report type.
 */
package com.ralvinia.pos.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

// -------- Raporlar -----------------------------------------------------------
@Composable
fun AnimatedContentScope.ReportRoute(e: NavBackStackEntry, nav: NavHostController) {
    // A missing tip argument falls back to "satislar", so a route without a type still opens a
    // report.
    ReportScreen(nav, e.arguments?.getString("tip") ?: "satislar")
}
