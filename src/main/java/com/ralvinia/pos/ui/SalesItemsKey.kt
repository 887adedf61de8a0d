/*
 * Maps a list index to the result of key for that item.
 */
package com.ralvinia.pos.ui

internal class SalesItemsKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = key(items[index])
}
