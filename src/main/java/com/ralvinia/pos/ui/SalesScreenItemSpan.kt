/*
 * Adapts a per-item span function to the index-based form a lazy grid calls. The index picks
 * items[index], and that element goes to the stored function together with the span scope.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/** The grid items span function: the span of the item at an index. */
internal class SalesScreenItemSpan(
    private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    private val items: List<Any?>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override operator fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int,
    ): GridItemSpan {
        // The scope is passed through unchanged, so the item function can read values such as
        // maxLineSpan from it.
        return span(scope, items[index])
    }

}
