/*
 * Wraps a per-item key function so that it can be called with a list index instead of an item.
 */
package com.ralvinia.pos.ui

private class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
