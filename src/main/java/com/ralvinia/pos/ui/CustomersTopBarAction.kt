/*
 * Adds a plus button to the customer list's top bar. Tapping it sets the shared yeni flag to true,
 * and whatever composable observes that state opens the new-customer form.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Yeni müşteri formunu açan üst çubuk aksiyonu. */
@Composable
internal fun CustomersTopBarAction(
    yeni: MutableState<Boolean>,
) {
        IconButton({ yeni.value = true }) { Icon(Icons.Default.Add, "Yeni müşteri") }
}
