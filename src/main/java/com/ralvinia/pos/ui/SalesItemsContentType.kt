/*
 * Maps a list index to the result of contentType for that item.
 */
package com.ralvinia.pos.ui

internal class SalesItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
