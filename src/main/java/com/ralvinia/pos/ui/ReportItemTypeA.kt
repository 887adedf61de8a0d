package com.ralvinia.pos.ui

import org.json.JSONObject

/**
 * LazyColumn items() için contentType hesaplayıcısı: index'teki öğeyi verilen
 * contentType fonksiyonuna geçirir.
 */
internal class ReportItemTypeA(
    private val contentType: (JSONObject) -> Any?,
    private val items: List<JSONObject>
) : (Int) -> Any? { override fun invoke(index: Int): Any? = contentType(items[index]) }
