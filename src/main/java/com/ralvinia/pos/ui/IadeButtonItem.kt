/*
 * Renders a chip whose label and selected state follow the receipt's iade flag, and whose tap
 * inverts that flag.
 */
package com.ralvinia.pos.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Undo
import androidx.compose.runtime.Composable
import com.ralvinia.pos.data.Fis
import com.ralvinia.pos.data.Satis

@Composable
fun IadeButtonItem(f: Fis) {
    Cip(if (f.iade) "İade modu AÇIK" else "İade", f.iade, Icons.Outlined.Undo) {
        // The flag is changed in place on f, and Satis.degisti is then called after the change.
        f.iade = !f.iade
        Satis.degisti()
    }
}
