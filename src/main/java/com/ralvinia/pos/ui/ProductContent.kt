/*
 * Product detail destination that reads the route's product id and opens ProductScreen for it.
 */
package com.ralvinia.pos.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class ProductContent(private val nav: NavHostController) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // A missing "id" argument or non-numeric text such as "abc" gives 0, so ProductScreen
        // always receives an Int.
        val id = backStackEntry.arguments?.getString("id")?.toIntOrNull() ?: 0
        ProductScreen(nav, id)
    }
}
