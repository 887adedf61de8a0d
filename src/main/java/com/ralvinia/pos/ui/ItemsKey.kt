/*
 * Turns a per-item key function into a key lookup by list position.
 */
package com.ralvinia.pos.ui

class ItemsKey(val key: (Any) -> Any?, val items: List<Any>) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = key(items[index])
}
