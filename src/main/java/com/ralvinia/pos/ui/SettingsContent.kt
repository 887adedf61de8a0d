/*
 * Settings destination content that builds a logout callback and passes it, with the theme
 * callback, to SettingsScreen. Logout clears girisli, the login state this class shares with
 * KabukMenuContent.
 */
package com.ralvinia.pos.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class SettingsContent(
    private val nav: NavHostController,
    private val onTema: () -> Unit,
    private val girisli: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // Keyed on nav, remember keeps one callback across recompositions, and cikis gets nav plus
        // a lambda that sets girisli to false.
        val onLogout = remember(nav) { { cikis(nav) { girisli.value = false } } }
        SettingsScreen(nav, onTema, onLogout)
    }
}
