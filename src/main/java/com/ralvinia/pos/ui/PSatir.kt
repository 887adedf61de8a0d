/*
 * Pairs a product with its quantity; the Double type allows fractional amounts.
 */
package com.ralvinia.pos.ui

class PSatir(
    val urun: PUrun,
    val miktar: Double // adet veya kg
)
