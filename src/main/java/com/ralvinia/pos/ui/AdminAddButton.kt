/*
 * Adds an add icon to a row only for admin sessions. Tapping it opens the product route with id 0.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.ralvinia.pos.data.Session

// Ekle butonu. Yalnızca admine gösteriliyor.
@Composable
fun RowScope.AdminAddButton(nav: NavHostController) {
    // This check runs again on every recomposition. When it is false nothing is emitted, and the
    // row keeps no empty slot. The remembered click lambda is rebuilt only if nav changes.
    if (Session.isAdmin) {
        // Eklemek = düzenlemeyle aynı ekran, id 0 ile.
        IconButton(
            onClick = remember(nav) { { nav.navigate("urun/0") } }
        ) { Icon(Icons.Default.Add, null) }
    }
}
