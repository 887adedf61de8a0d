/*
 * Lazy-list item that wraps an InvoiceSummaryColumn in a Kart and passes the invoice JSON and the
 * status inputs islendi and eslesmeyen through unchanged.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import org.json.JSONObject

@Composable
internal fun LazyItemScope.InvoiceSummaryItem(f: JSONObject, islendi: Boolean, eslesmeyen: Int) {
    Kart(
        content = { InvoiceSummaryColumn(f, islendi, eslesmeyen) }
    )
}
