/*
 * Draws UretimScreen for its navigation destination, passing only the shared NavHostController, so
 * the flow handles its own navigation.
 */
package com.ralvinia.pos.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

// UretimScreen: tam-ekran akış — alt menüye (Kabuk) sarılmaz.
class UretimContent(private val nav: NavHostController) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        UretimScreen(nav)
    }
}
