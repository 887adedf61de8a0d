/*
 * Draws the "İşle" button. A click clears onay, sets bekle and starts invoiceSaveAction in scope
 * with this instance's state, and that action resets bekle when it finishes.
 */
package com.ralvinia.pos.ui

import androidx.compose.material3.Button
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class InvoiceSaveButton(
    private val scope: CoroutineScope,
    private val id: Int,
    private val f: JSONObject?,
    private val onay: MutableState<Boolean>,
    private val bekle: MutableState<Boolean>,
    private val snack: SnackbarHostState,
    private val adetler: SnapshotStateMap<Int, Int>,
    private val d: MutableState<JSONObject?>,
    private val hata: MutableState<String>
) {
    @Composable
    operator fun invoke() {
        // onay and bekle change before the launch, so they update at once instead of waiting for
        // the network call.
        Button(onClick = { onay.value = false; bekle.value = true; scope.launch { invoiceSaveAction(id, f, snack, adetler, scope, d, hata, bekle) } }) { Text("İşle") }
    }
}
