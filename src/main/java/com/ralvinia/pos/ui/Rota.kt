/*
 * Route strings for the navigation graph. Plain values name fixed destinations, and values with
 * braces carry an argument.
 */
package com.ralvinia.pos.ui

object Rota {
    const val LOGIN = "login"
    const val OZET = "ozet"
    const val URUNLER = "urunler"
    const val GUNSONU = "gunsonu"
    /**
     * Segments in braces, such as {mod}, {id} and {tip}, are placeholders. Callers must fill them
     * in before navigating, and the destination reads the value from its back-stack arguments, as
     * CustomerRoute does with id.
     */
    const val STOK = "stok/{mod}"
    const val SATIS = "satis"
    const val GELIR = "gelir"
    const val GIDER = "gider"
    const val MUSTERILER = "musteriler"
    const val FIRMALAR = "firmalar"
    const val SATISLAR = "satislar"
    const val GRUPLAR = "gruplar"
    const val YASLANDIRMA = "yaslandirma"
    const val FATURALAR = "faturalar"
    const val FATURA = "fatura/{id}"
    const val MUSTERI = "musteri/{id}"
    const val RAPOR = "rapor/{tip}"
    const val AYARLAR = "ayarlar"
    const val MENU = "menu"
    const val URUN = "urun/{id}"
    const val URETIM = "uretim"
}
