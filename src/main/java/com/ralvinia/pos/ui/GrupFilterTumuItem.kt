/*
 * Chip that sets the shared group filter to 0 and is highlighted while the filter holds 0.
 */
package com.ralvinia.pos.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState

@Composable
fun GrupFilterTumuItem(grup: MutableIntState) {
    Cip("Tümü", grup.intValue == 0) {
        grup.intValue = 0
    }
}
