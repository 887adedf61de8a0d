/*
 * Immutable product fields; kg is true only when birim is exactly "kg", so "KG" gives false.
 */
package com.ralvinia.pos.ui

class PUrun(
    val id: Int,
    val ad: String,
    val birim: String,
    val stok: Double,
    val alis: Double,
    val nominalGr: Int
) {
    val kg: Boolean get() = birim == "kg"
}
