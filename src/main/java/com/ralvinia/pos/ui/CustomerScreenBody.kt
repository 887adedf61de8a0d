/*
 * Renders a customer's detail screen as one lazy list: balance header, a retry row when hata holds
 * a message, the movements section, a loading skeleton and one row per movement. Every part reads
 * the shared d and hata states, so the list recomposes when a load fills either of them.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ralvinia.pos.net.Api

import kotlinx.coroutines.CoroutineScope

import org.json.JSONObject

/** Müşteri ekranının LazyList gövdesini kurar. */
@Composable
internal fun CustomerScreenBody(
    bakiye: Double,
    m: JSONObject?,
    scope: CoroutineScope,
    id: Int,
    hata: MutableState<String>,
    d: MutableState<JSONObject?>,
    pad: PaddingValues,
) {
        LazyColumn(
            modifier = Modifier.padding(pad).padding(horizontal = 14.dp),
            contentPadding = PaddingValues(bottom = 20.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            item { CustomerBalanceItem(bakiye, m) }
            // An empty hata means no error. The retry row gets the same scope and states, so a
            // retry can refill them.
            if (hata.value.isNotEmpty()) {
                item { CustomerErrorItem(scope, id, hata, d) }
            }
            // A null d, or one without a hareketler array, yields an empty list, so the section
            // and the loop below still run with no rows.
            val hareketler = d.value?.optJSONArray("hareketler")?.let { Api.objs(it) } ?: emptyList()
            item { CustomerMovementsHeader(hareketler) }
            // Five placeholder rows show only while nothing has loaded and no error is set.
            if (d.value == null && hata.value.isEmpty()) item { CustomersSkeleton(5) }
            items(hareketler.size) { CustomerMovementItem(hareketler, it) }
        }
}
