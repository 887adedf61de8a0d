/*
 * Menu destination content that places MenuScreen inside Kabuk, with 2 as Kabuk's second argument.
 */
package com.ralvinia.pos.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class KabukMenuContent(
    private val nav: NavHostController,
    private val onTema: () -> Unit,
    private val girisli: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        Kabuk(nav, 2) {
            // The logout callback matches SettingsContent's, but it is remembered inside Kabuk's
            // content lambda, again keyed on nav.
            val onLogout = remember(nav) { { cikis(nav) { girisli.value = false } } }
            MenuScreen(nav, onTema, onLogout)
        }
    }
}
