/*
 * Turns a per-item key function into a lookup by list index.
 */
package com.ralvinia.pos.ui

/** Listedeki indeksten öğeyi alıp verilen key fonksiyonuyla anahtarını üretir. */
internal class ItemsDefaultKey<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    /**
     * An index outside items throws at the list access.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
