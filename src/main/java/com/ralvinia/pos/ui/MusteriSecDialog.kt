/*
 * Picks the receipt's customer from Katalog.musteriler, filtered by name or phone as the cashier
 * types. "Müşterisiz satış" passes null, which clears the customer. Each row shows the balance and
 * marks Fiyat 2 customers.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralvinia.pos.data.Katalog
import com.ralvinia.pos.data.Musteri
import java.util.Locale

/**
 * Each recomposition filters the whole Katalog.musteriler list again, so each keystroke in q
 * narrows the list at once.
 */
@Composable
fun MusteriSecDialog(onKapat: () -> Unit, onSec: (Musteri?) -> Unit) {
    // The query starts empty, so the dialog first shows every customer.
    var q by remember { mutableStateOf("") }
    val tr = Locale("tr")
    // A blank q, including one of only spaces, keeps every customer. Otherwise the trimmed query
    // must be a case-insensitive part of the name or a plain substring of telefon. For example, "
    // 532 " matches a phone containing "532".
    val liste = Katalog.musteriler.filter {
        q.isBlank() || it.ad.lowercase(tr).contains(q.trim().lowercase(tr)) || it.telefon.contains(q.trim())
    }
    AlertDialog(
        onDismissRequest = onKapat,
        title = { Text("Müşteri seç") },
        text = {
            Column {
                OutlinedTextField(q, { q = it }, Modifier.fillMaxWidth(), singleLine = true,
                    placeholder = { Text("Ad veya telefon") }, leadingIcon = { Icon(Icons.Outlined.Search, null) })
                // The height cap keeps the dialog bounded, and longer lists scroll inside it.
                LazyColumn(Modifier.heightIn(max = 360.dp)) {
                    // The no-customer row is its own first item, so it stays visible even when the
                    // filter matches nothing.
                    item {
                        Text("Müşterisiz satış", Modifier.fillMaxWidth().clickable { onSec(null) }
                            .padding(vertical = 12.dp), color = MaterialTheme.colorScheme.primary,
                            fontWeight = FontWeight.SemiBold)
                        HorizontalDivider(color = MaterialTheme.colorScheme.outline)
                    }
                    // LazyColumn keys must be unique, so two customers sharing an id in
                    // Katalog.musteriler would make the list throw.
                    items(liste, key = { it.id }) { m ->
                        Row(Modifier.fillMaxWidth().clickable { onSec(m) }.padding(vertical = 10.dp),
                            verticalAlignment = Alignment.CenterVertically) {
                            // Weight 1 lets the name column take the free width and pushes the
                            // balance to the right edge.
                            Column(Modifier.weight(1f)) {
                                Text(m.ad, fontWeight = FontWeight.SemiBold)
                                // Blank parts are dropped before joining, so the separator only
                                // appears between two present parts. For example, "555" with
                                // fiyatTipi 2 gives "555 · Fiyat 2", an empty phone with fiyatTipi
                                // 2 gives "Fiyat 2", and "555" with another type gives "555".
                                Text(listOf(m.telefon, if (m.fiyatTipi == 2) "Fiyat 2" else "").filter { it.isNotBlank() }
                                    .joinToString(" · "), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                            }
                            // Only a balance strictly above zero takes R.kirmizi. Zero and
                            // negative balances use the muted onSurfaceVariant colour.
                            Text(Fmt.para(m.bakiye), color = if (m.bakiye > 0) R.kirmizi else MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 13.sp)
                        }
                    }
                }
            }
        },
        confirmButton = { TextButton(onKapat) { Text("Kapat") } },
    )
}
