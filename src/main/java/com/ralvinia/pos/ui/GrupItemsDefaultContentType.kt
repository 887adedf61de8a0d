/*
 * A single shared function instance that maps every group to null.
 */
package com.ralvinia.pos.ui

import com.ralvinia.pos.data.Grup

// Grup listesi için varsayılan contentType: her öğe için null.
object GrupItemsDefaultContentType : (Grup) -> Any? {
    override fun invoke(item: Grup): Any? = null
}
