/*
 * Immutable value holding four Double amounts and one Int count, with no logic.
 */
package com.ralvinia.pos.data

data class Toplam(
    val ara: Double,
    val iskonto: Double,
    val genel: Double,  val adet: Int,
    val miktar: Double
)
