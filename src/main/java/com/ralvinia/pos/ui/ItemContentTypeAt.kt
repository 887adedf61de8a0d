/*
 * Wraps a per-item content-type function so that it can be called with a list index; the result
 * may be null.
 */
package com.ralvinia.pos.ui

private class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
