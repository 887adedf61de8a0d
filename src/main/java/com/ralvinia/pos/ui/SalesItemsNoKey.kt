/*
 * Ignores its argument and always returns null, for lists given no keys.
 */
package com.ralvinia.pos.ui

internal object SalesItemsNoKey : (Any?) -> Nothing? {
    override fun invoke(p1: Any?) = null
}
