/*
 * Renders CustomerScreen for a single customer, taking the id from the back-stack entry's
 * arguments as a string and converting it to Int.
 */
package com.ralvinia.pos.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class CustomerRoute(
    private val nav: NavHostController
) {
    /**
     * For example, an id of "12" yields 12, while "abc" yields the fallback.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStack: NavBackStackEntry) {
        // Missing or non-numeric "id" argument falls back to 0
        CustomerScreen(nav, backStack.arguments?.getString("id")?.toIntOrNull() ?: 0)
    }
}
