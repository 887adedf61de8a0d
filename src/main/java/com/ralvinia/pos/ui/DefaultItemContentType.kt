/*
 * Content-type function that returns null for every item.
 */
package com.ralvinia.pos.ui

object DefaultItemContentType : (Any?) -> Any? {
    override fun invoke(item: Any?) = null
}
