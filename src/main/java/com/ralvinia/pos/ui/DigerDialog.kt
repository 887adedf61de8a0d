/*
 * Lists the catalog's other payment types (Katalog.odemeTipleri); a tap passes the chosen type to
 * onSec, which saves the sale under the key "diger:<id>".
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ralvinia.pos.data.Katalog
import com.ralvinia.pos.data.OdemeTipi

/**
 * Scrollable dialog listing the catalog's payment types. Dismissing it outside and pressing İptal
 * both call onKapat, and picking a type only calls onSec, so closing after a pick is left to the
 * caller.
 */
@Composable
fun DigerDialog(onKapat: () -> Unit, onSec: (OdemeTipi) -> Unit) {
    AlertDialog(
        onDismissRequest = onKapat,
        title = { Text("Diğer ödeme") },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                // With no payment types the message is shown and the forEach below draws nothing.
                if (Katalog.odemeTipleri.isEmpty())
                    Text("Tanımlı ödeme tipi yok", color = MaterialTheme.colorScheme.onSurfaceVariant)
                // Each type becomes a full-width tappable row followed by a divider, in the order
                // Katalog.odemeTipleri holds them.
                Katalog.odemeTipleri.forEach { tip ->
                    Text(tip.ad, Modifier.fillMaxWidth().clickable { onSec(tip) }.padding(vertical = 12.dp),
                        fontWeight = FontWeight.SemiBold)
                    HorizontalDivider(color = MaterialTheme.colorScheme.outline)
                }
            }
        },
        confirmButton = { TextButton(onKapat) { Text("İptal") } },
    )
}
