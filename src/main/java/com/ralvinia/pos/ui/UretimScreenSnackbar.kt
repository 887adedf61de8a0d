/*
 * Shows the messages queued on the SnackbarHostState that the caller shares with this function.
 */
package com.ralvinia.pos.ui

import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable

@Composable
internal fun UretimScreenSnackbar(snack: SnackbarHostState) {
        SnackbarHost(snack)
}
