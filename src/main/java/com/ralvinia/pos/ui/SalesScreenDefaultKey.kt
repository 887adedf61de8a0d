/*
 * Fits the (Any?) -> Any? shape that the key and content-type resolvers accept.
 */
package com.ralvinia.pos.ui

// Default per-item lambda for the grid items: yields null for every item.
internal object SalesScreenDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? = null
}
