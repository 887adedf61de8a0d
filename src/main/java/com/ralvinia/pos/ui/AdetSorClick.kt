/*
 * Click handler that puts its row JSON into adetSorDelegate, so composables reading that state
 * recompose with it.
 */
package com.ralvinia.pos.ui

import androidx.compose.runtime.MutableState

import org.json.JSONObject

internal class AdetSorClick(
    private val r: JSONObject,
    private val adetSorDelegate: MutableState<JSONObject?>,
) : Function0<Unit> {
    override fun invoke() {
        adetSorDelegate.value = r
    }
}
