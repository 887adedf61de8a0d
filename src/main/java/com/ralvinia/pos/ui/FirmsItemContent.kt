/*
 * Lazy-list item body for firms: shows the given firm's details inside a Kart padded by 12.dp.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import org.json.JSONObject

@Composable
internal fun LazyItemScope.FirmsItemContent(f: JSONObject) {
    Kart(padding = 12.dp, content = { FirmDetailContent(f) })
}
