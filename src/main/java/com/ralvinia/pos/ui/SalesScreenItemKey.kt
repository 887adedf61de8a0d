/*
 * Maps a grid index to a key by taking items[index] and passing it to the stored per-item key
 * function.
 */
package com.ralvinia.pos.ui

/** The grid items key resolver: the key of the item at an index. */
internal class SalesScreenItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = key(items[index])

}
