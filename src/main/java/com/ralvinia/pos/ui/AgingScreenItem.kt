/*
 * Renders one row of the aging list: it picks the entry by index, colours it from its "gun" day
 * count and passes a remembered click handler and a body to Kart.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import org.json.JSONObject

@Composable
internal fun LazyItemScope.AgingScreenItem(
    items: List<JSONObject>,
    nav: NavHostController,
    index: Int,
) {
        val m = items[index]
        val gun = m.optInt("gun")

        // Older than 60 days red, older than 30 days orange, otherwise green
        val renk = when {
            // Bounds are exclusive, so 60 days stays orange and 30 stays green; a missing "gun"
            // reads as 0.
            gun > 60 -> R.kirmizi
            gun > 30 -> R.turuncu
            else -> R.yesil
        }

        val onKartTik = remember(nav, m) { AgingItemClick(nav, m) }
        val govde = AgingItemBody(m, gun, renk)
        Kart(Modifier.padding(bottom = 12.dp), onClick = onKartTik, content = govde)
}
