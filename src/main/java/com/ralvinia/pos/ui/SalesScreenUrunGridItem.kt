/*
 * Draws one product card per grid index, with two states shared across all cards.
 * fiyatTipiDurum holds the active price tier that each card shows. kgSor goes, along
 * with the tier state, to the card's click handler.
 */
package com.ralvinia.pos.ui

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.ralvinia.pos.data.Urun

/** The product grid items slot: one product card, bound to the active price tier. */
@Composable
internal fun LazyGridItemScope.SalesScreenUrunGridItem(
    items: List<Urun>,
    index: Int,
    ctx: Context,
    fiyatTipiDurum: MutableIntState,
    kgSor: MutableState<Urun?>,
) {
        val urun = items[index]
        // Reading intValue during composition subscribes this item to the tier state, so every
        // card recomposes when the tier changes.
        val fiyatTipi = fiyatTipiDurum.intValue
        // The cache is keyed on ctx and urun only. The handler holds the state objects rather than
        // their values, so a tier change needs no rebuild.
        val onClick = remember(ctx, urun) {
            { UrunTiklaAction(urun, ctx, kgSor, fiyatTipiDurum) }
        }
        UrunKart(
            u = urun, fiyatTipi = fiyatTipi,
            onClick = onClick,
        )
    }

