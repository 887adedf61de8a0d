/*
 * Shows a clear icon bound to the search text. Emptying the text removes the button on the next
 * recomposition.
 */
package com.ralvinia.pos.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// Arama metni boş değilse aramayı temizleyen butonu gösterir.
@Composable
fun SearchClearButton(q: MutableState<String>) {
    // Reading q.value here subscribes this composable to the text, so the button appears and
    // disappears as typing changes it.
    if (q.value.isNotEmpty()) {
        IconButton(
            onClick = remember { { q.value = "" } }
        ) { Icon(Icons.Default.Close, null) }
    }
}
