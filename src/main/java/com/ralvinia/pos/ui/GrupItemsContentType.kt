/*
 * Applies the per-group content-type function to items[index]; an index outside the list throws.
 */
package com.ralvinia.pos.ui

import com.ralvinia.pos.data.Grup

class GrupItemsContentType(private val contentType: (Grup) -> Any?, private val items: List<Grup>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
