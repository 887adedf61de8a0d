/*
 * Draws the movements section title with the number of entries in h appended in parentheses.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import org.json.JSONObject

@Composable
internal fun CustomerMovementsHeader(
    h: List<JSONObject>,
) {
        Baslik("Cari hareketler (${h.size})")
}
