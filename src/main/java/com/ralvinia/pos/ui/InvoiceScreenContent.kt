/*
 * Chooses what the invoice screen shows from shared state: an error box whose retry reruns yukle,
 * a loading view while f is null, or a list with f's header followed by one row per entry of k.
 * The class is called like a composable and takes the outer padding.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ralvinia.pos.net.Api
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

// Faturayı (fatura + kalemler) d'ye yükler; hata mesajı hata'ya yazılır.
fun yukle(scope: CoroutineScope, id: Int, d: MutableState<JSONObject?>, hata: MutableState<String>) {
    scope.launch {
        try {
            hata.value = ""
            d.value = Api.call("alis", "get", query = "id=$id")
        } catch (e: Exception) { hata.value = e.message ?: "" }
    }
}

class InvoiceScreenContent(
    private val scope: CoroutineScope,
    private val id: Int,
    private val f: JSONObject?,
    private val islendi: Boolean,
    private val eslesmeyen: Int,
    private val k: List<JSONObject>,
    private val hata: MutableState<String>,
    private val d: MutableState<JSONObject?>,
    private val adetler: SnapshotStateMap<Int, Int>,
    private val adetSor: MutableState<JSONObject?>
) {
    @Composable
    operator fun invoke(pad: PaddingValues) {
        // hata is tested first, so any nonempty message replaces the list even when f has already
        // loaded.
        if (hata.value.isNotEmpty()) HataKutu(hata.value) { yukle(scope, id, d, hata) }
        else if (f == null) Yukleniyor()
        else LazyColumn(
            Modifier.padding(pad).padding(horizontal = 14.dp),
            contentPadding = PaddingValues(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            item { InvoiceSummaryItem(f, islendi, eslesmeyen) }
            // Every row gets the same adetler map and adetSor state rather than its own copy.
            items(k) { x -> InvoiceLineItem(x, islendi, adetler, adetSor) }
        }
    }
}
