/*
 * Home destination content that places HomeScreen inside Kabuk, with the NavHostController passed
 * to both.
 */
package com.ralvinia.pos.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class KabukHomeContent(private val nav: NavHostController) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // 0 selects Kabuk's Özet tab.
        Kabuk(nav, 0) { HomeScreen(nav) }
    }
}
