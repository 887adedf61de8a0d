/*
 * Click handler that puts its row JSON into adetSor, so composables reading that state
 * recompose with it.
 */
package com.ralvinia.pos.ui

import androidx.compose.runtime.MutableState

import org.json.JSONObject

internal class AdetSorClick(
    private val r: JSONObject,
    private val adetSor: MutableState<JSONObject?>,
) : () -> Unit {
    override fun invoke() {
        adetSor.value = r
    }
}
