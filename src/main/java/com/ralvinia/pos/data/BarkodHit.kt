package com.ralvinia.pos.data

/** Barkod çözümü: ürün, paket katsayısı, teraziden okunan miktar (varsa). */
data class BarkodHit(val urun: Urun, val carpan: Double, val miktar: Double? = null, val tarti: Boolean = false)
