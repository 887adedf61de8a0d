/*
 * Data for one menu entry: a label, an icon, an optional route and an optional action, both null
 * by default.
 */
package com.ralvinia.pos.ui

import androidx.compose.ui.graphics.vector.ImageVector

data class MenuOge(
    val ad: String,
    val ikon: ImageVector,
    val rota: String? = null,
    val act: (() -> Unit)? = null
)
