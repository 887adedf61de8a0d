/*
 * Adapts CustomersScreen to a navigation-entry call shape: calling the instance with a scope and
 * back-stack entry renders the list with the held controller.
 */
package com.ralvinia.pos.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class CustomersRoute(
    private val nav: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStack: NavBackStackEntry) {
        CustomersScreen(nav)
    }
}
