/*
 * Shows the login screen; once login succeeds, it marks the session as logged in and moves to the
 * summary route.
 */
package com.ralvinia.pos.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

// -------- Login ----------------------------------------------------------------
@Composable
fun AnimatedContentScope.LoginRoute(e: NavBackStackEntry, nav: NavHostController, girisli: MutableState<Boolean>) {
    // Popping up to and including login removes it from the back stack, so Back from the summary
    // cannot return there.
    LoginScreen(onGiris = {
        girisli.value = true
        nav.navigate("ozet") { popUpTo("login") { inclusive = true } }
    })
}
