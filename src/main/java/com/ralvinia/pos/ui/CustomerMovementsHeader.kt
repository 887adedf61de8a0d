/*
 * Draws the movements section title with the number of entries in h appended in parentheses.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import org.json.JSONObject

private class CustomerMovementsHeader(
    private val h: List<JSONObject>,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(lazyItem: LazyItemScope) {
        Baslik("Cari hareketler (${h.size})")
    }
}
