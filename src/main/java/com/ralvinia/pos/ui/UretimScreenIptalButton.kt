/*
 * Shows a button that asks the caller to cancel record kayit by putting its id into iptalSor. optInt
 * gives 0 when the id key is absent.
 */
package com.ralvinia.pos.ui

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import org.json.JSONObject

@Composable
internal fun UretimScreenIptalButton(kayit: JSONObject, iptalSor: MutableState<Int?>) {
    Button(onClick = { iptalSor.value = kayit.optInt("id") }) { Text("İptal") }
}
