/*
 * Turns a per-item content-type function into a lookup by list position.
 */
package com.ralvinia.pos.ui

class ItemsContentType(val contentType: (Any) -> Any?, val items: List<Any>) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
