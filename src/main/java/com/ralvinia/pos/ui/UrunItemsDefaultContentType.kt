/*
 * A single shared function instance that maps every product to null.
 */
package com.ralvinia.pos.ui

import com.ralvinia.pos.data.Urun

// Ürün listesi için varsayılan contentType: her öğe için null.
object UrunItemsDefaultContentType : (Urun) -> Any? {
    override fun invoke(item: Urun): Any? = null
}
