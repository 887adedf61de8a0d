/*
 * Follows the same pattern as the key resolver: it looks up items[index] and returns what the
 * stored content-type function gives for it.
 */
package com.ralvinia.pos.ui

/** The grid items content-type resolver: the content type of the item at an index. */
internal class SalesScreenItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = contentType(items[index])

}
