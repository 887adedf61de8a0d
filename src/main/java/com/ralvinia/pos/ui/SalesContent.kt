/*
 * Draws SalesScreen for its navigation destination, passing only the shared NavHostController.
 */
package com.ralvinia.pos.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class SalesContent(private val nav: NavHostController) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        SalesScreen(nav)
    }
}
