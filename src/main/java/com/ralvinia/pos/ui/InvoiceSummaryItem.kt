/*
 * Lazy-list item that wraps an InvoiceSummaryColumn in a Kart and passes the invoice JSON and the
 * status inputs islendi and eslesmeyen through unchanged.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

import org.json.JSONObject

internal class InvoiceSummaryItem(
    private val f: JSONObject,
    private val islendi: Boolean,
    private val eslesmeyen: Int,
) : Function3<LazyItemScope, Composer?, Int, Unit> {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        composer: Composer?,
        changed: Int,
    ) {
        Kart(
            content = InvoiceSummaryColumn(f, islendi, eslesmeyen)
        )
    }
}
