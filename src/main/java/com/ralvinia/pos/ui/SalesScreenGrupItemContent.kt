/*
 * Renders one group chip per lazy-list index, with seciliGrup as the shared selection state. A
 * chip shows as selected when its group id equals that state's int value. Its click handler is
 * built from the same state object.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import com.ralvinia.pos.data.Grup

/** The grup list items slot: one chip per group, selected when it is the active group. */
@Composable
internal fun LazyItemScope.SalesScreenGrupItemContent(
    items: List<Grup>,
    index: Int,
    seciliGrup: MutableIntState,
) {
        val grup = items[index]
        // The handler is cached per grup, so it is rebuilt only when a different group lands at
        // this index.
        val onClick = remember(grup) { { GrupSelectAction(grup, seciliGrup) } }
        Cip(
            text = grup.ad,
            secili = seciliGrup.intValue == grup.id,
            onClick = onClick,
        )
    }

