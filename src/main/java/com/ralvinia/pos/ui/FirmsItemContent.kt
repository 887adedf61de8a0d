/*
 * Lazy-list item body for firms: takes the entry at the given index and shows its details inside a
 * Kart padded by 12.dp.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.dp

import org.json.JSONObject

internal class FirmsItemContent(
    private val items: List<Any>,
) : Function4<LazyItemScope, Int, Composer?, Int, Unit> {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer?,
        changed: Int,
    ) {
        // Every entry must be a JSONObject, because any other type makes this cast throw
        // ClassCastException.
        val f = items[index] as JSONObject
        Kart(pad = 12.dp, content = FirmDetailContent(f))
    }
}
