/*
 * Immutable payment-type record holding an id, a name and a kasa string.
 */
package com.ralvinia.pos.data

data class OdemeTipi(val id: Int, val ad: String, val kasa: String)
