/*
 * Plain immutable customer record, with equality and copy supplied by the data class.
 */
package com.ralvinia.pos.data

data class Musteri(val id: Int, val ad: String, val telefon: String, val fiyatTipi: Int, val bakiye: Double)
