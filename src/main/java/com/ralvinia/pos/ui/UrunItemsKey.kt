/*
 * Wraps a per-product key function as an index lookup over the captured list; an index outside the
 * list throws.
 */
package com.ralvinia.pos.ui

import com.ralvinia.pos.data.Urun

// Satır indeksini, o satırdaki ürünün anahtarına çevirir.
class UrunItemsKey(
    private val key: (Urun) -> Any?,
    private val items: List<Urun>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
