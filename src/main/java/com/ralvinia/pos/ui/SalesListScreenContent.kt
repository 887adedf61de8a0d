/*
 * Shows a sales list screen driven entirely by the MutableState holders passed in: the date range
 * writes into bas and bit, the error box retries through yukle with the same holders, and rows
 * decides between a loading indicator and the list. Because yukle receives these holders, the rows
 * or error it stores cause recomposition of this content. Tapping an item stores that receipt in
 * detay.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

internal class SalesListScreenContent(
    private val scope: CoroutineScope,
    private val bas: MutableState<String>,
    private val bit: MutableState<String>,
    private val hata: MutableState<String>,
    private val rows: MutableState<List<JSONObject>?>,
    private val detay: MutableState<JSONObject?>
) {
    @Composable
    operator fun invoke(pad: PaddingValues) {
        Column(Modifier.padding(pad).padding(horizontal = 14.dp)) {
            TarihAralik(bas.value, bit.value) { a, b -> bas.value = a; bit.value = b }
            Spacer(Modifier.height(8.dp))
            // Retry passes the same state objects, so a successful load replaces rows in place.
            if (hata.value.isNotEmpty()) HataKutu(hata.value) { yukle(scope, hata, bas, bit, rows) }
            val r = rows.value
            // A null rows value means nothing is loaded yet; the spinner is hidden while an error
            // is shown, so the two never appear together.
            if (r == null) { if (hata.value.isEmpty()) Yukleniyor() }
            else {
                // Refund receipts are subtracted from the total
                val toplam = r.sumOf { (if (it.optInt("iade") == 1) -1 else 1) * it.optDouble("genel_toplam") }
                // The count includes refund receipts, e.g. sales of 100 and 30 plus a 20 refund
                // show 3 fiş and a total of 110.
                Text("${r.size} fiş · ${Fmt.para(toplam)}", fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
                    color = MaterialTheme.colorScheme.onSurfaceVariant)
                LazyColumn(contentPadding = PaddingValues(top = 6.dp, bottom = 24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The tapped row's own JSONObject becomes detay.
                    items(r) { s -> SalesListItem(s) { detay.value = s } }
                }
            }
        }
    }
}
