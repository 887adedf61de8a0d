package com.ralvinia.pos.net

/** Ağ/sunucu hatası. */
class ApiException(msg: String, val kod: Int = 0, val cevrimdisi: Boolean = false) : Exception(msg)
