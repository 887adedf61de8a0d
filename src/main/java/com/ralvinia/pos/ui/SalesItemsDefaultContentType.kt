/*
 * Ignores its argument and always returns null: the default content type of a sales list.
 */
package com.ralvinia.pos.ui

internal object SalesItemsDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
