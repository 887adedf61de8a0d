package com.ralvinia.pos.data

/** Ürün grubu (catalog/all → gruplar[]). */
data class Grup(val id: Int, val ad: String, val renk: String)
