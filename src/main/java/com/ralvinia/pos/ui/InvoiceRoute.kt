/*
 * Maps this navigation destination to InvoiceScreen for a single invoice id.
 */
package com.ralvinia.pos.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

// -------- Tek fatura ----------------------------------------------------------
@Composable
fun AnimatedContentScope.InvoiceRoute(e: NavBackStackEntry, nav: NavHostController) {
    // The id arrives as a string; a missing or non-numeric value such as "abc" becomes 0.
    val id = e.arguments?.getString("id")?.toIntOrNull() ?: 0
    InvoiceScreen(nav, id)
}
