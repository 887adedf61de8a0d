/*
 * Shows how many offline sales are queued and offers sync and catalog refresh buttons, run on the
 * caller's coroutine scope, with results reported in a snackbar. The count lives in a
 * MutableIntState owned by the caller, so assigning it here recomposes this text and any other
 * reader of that state.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.ralvinia.pos.data.Katalog
import com.ralvinia.pos.data.Kuyruk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun ColumnScope.CevrimdisiSatislar(kuyrukState: MutableIntState, scope: CoroutineScope, snack: SnackbarHostState) {
    var kuyruk by kuyrukState
    Text(
        "Çevrimdışı satışlar",
        fontWeight = FontWeight.SemiBold,
    )
    // A count of zero and a nonzero count get different text and different colours.
    Text(
        if (kuyruk == 0) "Bekleyen satış yok" else "$kuyruk satış gönderilmeyi bekliyor",
        color = if (kuyruk == 0) R.yesil else R.turuncu,
    )
    Spacer(Modifier.height(6.dp))
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        OutlinedButton(onClick = {
            scope.launch {
                try {
                    val n = Kuyruk.esitle()
                    // After esitle returns, the count is read again from Kuyruk.sayi rather than
                    // reduced by n, so it shows whatever Kuyruk reports at that moment.
                    kuyruk = Kuyruk.sayi()
                    snack.showSnackbar("$n satış gönderildi")
                } catch (e: Exception) {
                    snack.showSnackbar(e.message ?: "Hata")
                }
            }
        }) { Text("↻  Senkronize Et") }
        OutlinedButton(onClick = {
            scope.launch {
                try {
                    // The catalog refresh leaves kuyruk untouched; only the snackbar reports
                    // success or failure.
                    Katalog.yenile()
                    snack.showSnackbar("Katalog güncellendi")
                } catch (e: Exception) {
                    snack.showSnackbar(e.message ?: "Hata")
                }
            }
        }) { Text("↻  Katalog Yenile") }
    }
}
