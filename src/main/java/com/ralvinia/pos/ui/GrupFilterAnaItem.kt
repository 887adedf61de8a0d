/*
 * Chip that sets the shared group filter to -1 and is highlighted while the filter holds -1.
 */
package com.ralvinia.pos.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState

@Composable
fun GrupFilterAnaItem(grup: MutableIntState) {
    Cip("ANA", grup.intValue == -1) {
        grup.intValue = -1
    }
}
