/*
 * Turns a per-customer key function into an index-based one by looking up items.
 */
package com.ralvinia.pos.ui

import com.ralvinia.pos.data.Musteri

class MusteriItemsKey(private val key: (Musteri) -> Any, private val items: List<Musteri>) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
