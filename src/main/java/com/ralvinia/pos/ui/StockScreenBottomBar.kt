/*
 * Draws the stock screen's bottom action bar above the navigation bar: a clear button and a save
 * button side by side. All state arrives through the parameters and is shared with the caller, so
 * changes to the rows or to bekle made elsewhere show up here on recomposition. Saving itself is
 * handed to stockScreenKaydet.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlin.Pair
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun StockScreenBottomBar(
    scope: CoroutineScope,
    sayim: Boolean,
    satirlar: SnapshotStateList<StokSatir>,
    snack: SnackbarHostState,
    bekle: MutableState<Boolean>,
    tipler: List<Pair<String, String>>,
    tip: MutableIntState,
) {
        // Weights 1 and 2 give the clear button one third of the row width and the save button two
        // thirds.
        Row(
            Modifier.navigationBarsPadding().padding(horizontal = 14.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            OutlinedButton(
                onClick = {
                    satirlar.clear()
                },
                modifier = Modifier.weight(1f).height(50.dp), shape = RoundedCornerShape(14.dp),
            ) { Text("Temizle") }
            // Kayıt sürerken ya da liste boşken düğme devre dışı kalır
            Button(
                onClick = {
                    stockScreenKaydet(satirlar, scope, snack, bekle, sayim, tipler, tip)
                },
                modifier = Modifier.weight(2f).height(50.dp),
                shape = RoundedCornerShape(14.dp), enabled = !bekle.value && satirlar.isNotEmpty(),
            ) {
                // Uses the same caption rule as StockScreenButtonLabel: the mode picks the verb,
                // and the row count is appended in parentheses.
                Text(
                    (if (sayim) "Sayımı kaydet" else "Hareketi kaydet") + " (${satirlar.size})",
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
}
