/*
 * Turns a per-customer content-type function into an index-based one; an index outside items
 * throws.
 */
package com.ralvinia.pos.ui

import com.ralvinia.pos.data.Musteri

class MusteriItemsContentType(
    private val contentType: (Musteri) -> Any?,
    private val items: List<Musteri>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
