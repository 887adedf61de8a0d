/*
 * Wraps a per-group key function as an index lookup over the captured list; an index outside the
 * list throws.
 */
package com.ralvinia.pos.ui

import com.ralvinia.pos.data.Grup

// Satır indeksini, o satırdaki grubun anahtarına çevirir.
class GrupItemsKey(
    private val key: (Grup) -> Any?,
    private val items: List<Grup>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
