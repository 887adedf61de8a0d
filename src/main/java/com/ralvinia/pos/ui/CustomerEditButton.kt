/*
 * Draws an edit icon button for a row that switches the shared duzen flag on.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun CustomerEditButton(
    duzen: MutableState<Boolean>,
) {
        // Only ever sets true, so whoever owns duzen is what turns editing back off.
        IconButton(onClick = { duzen.value = true }) {
            Icon(Icons.Default.Edit, contentDescription = null)
        }
}
