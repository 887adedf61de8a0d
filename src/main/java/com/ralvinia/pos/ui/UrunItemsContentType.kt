/*
 * Applies the per-product content-type function to items[index]; an index outside the list throws.
 */
package com.ralvinia.pos.ui

import com.ralvinia.pos.data.Urun

class UrunItemsContentType(
    private val contentType: (Urun) -> Any?,
    private val items: List<Urun>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
