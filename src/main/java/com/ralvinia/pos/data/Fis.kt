package com.ralvinia.pos.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** Açık fiş: kalemler ve alanlar değişince ekran yeniden çizilir. */
class Fis {
    val kalemler = mutableStateListOf<Kalem>()
    var musteriId by mutableStateOf<Int?>(null)
    var iskonto by mutableDoubleStateOf(0.0)
    var iskontoYuzde by mutableStateOf(false)
    var iade by mutableStateOf(false)
    var not by mutableStateOf("")
    var odenen by mutableDoubleStateOf(0.0)
}
