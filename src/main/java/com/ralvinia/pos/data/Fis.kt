package com.ralvinia.pos.data

import androidx.compose.runtime.mutableStateListOf

/** Açık fiş: kalemler değişince ekran yeniden çizilir. */
class Fis {
    val kalemler = mutableStateListOf<Kalem>()
    var musteriId: Int? = null
    var iskonto = 0.0
    var iskontoYuzde = false
    var iade = false
    var not = ""
    var odenen = 0.0
}
