/*
 * Suspends until the snackbar host finishes showing the fixed permission message, so it must be
 * called from a coroutine.
 */
package com.ralvinia.pos.ui

import androidx.compose.material3.SnackbarHostState

// Kamera izni verilmediğinde kullanıcıya snackbar ile bilgi verir.
suspend fun showCameraPermissionSnackbar(snack: SnackbarHostState) {
    snack.showSnackbar("Kamera izni verilmedi")
}
