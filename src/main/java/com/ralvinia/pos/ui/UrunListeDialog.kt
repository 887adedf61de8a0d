/*
 * The full product list as a dialog: every catalog product, or those matching the search text,
 * with the price of the current tier (fiyat2 only when tier 2 and it is positive). A tap passes the
 * product to onSec and the list stays open, so several products can be added in a row.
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralvinia.pos.data.Katalog
import com.ralvinia.pos.data.Urun

/**
 * The search text lives only while the dialog is in composition, so reopening the dialog starts
 * with an empty query. Each keystroke changes q, which recomposes this function and recomputes the
 * list, the title count and the rows. A tap on a row calls onSec and leaves the dialog open. The
 * dialog closes only through onKapat, from the Kapat button or a dismiss request.
 */
@Composable
fun UrunListeDialog(fiyatTipi: Int, onKapat: () -> Unit, onSec: (Urun) -> Unit) {
    var q by remember { mutableStateOf("") }
    // A query of only spaces counts as blank, so it lists the whole catalog without calling ara.
    // The second argument of ara is the catalog size.
    val liste = if (q.isBlank()) Katalog.urunler else Katalog.ara(q, Katalog.urunler.size)
    AlertDialog(
        onDismissRequest = onKapat,
        title = { Text("Tüm ürünler (${liste.size})") },
        text = {
            Column {
                // Typing here feeds q directly, with no debounce, so the search runs again on
                // every character.
                OutlinedTextField(q, { q = it }, Modifier.fillMaxWidth(), singleLine = true,
                    placeholder = { Text("Ürün ara") }, leadingIcon = { Icon(Icons.Outlined.Search, null) })
                // The height cap keeps the dialog bounded on long catalogs: the rows scroll inside
                // the dialog while the search field above stays in place.
                LazyColumn(Modifier.heightIn(max = 420.dp)) {
                    // Product ids serve as LazyColumn keys, so they must be unique within the
                    // list; LazyColumn throws when a key repeats.
                    items(liste, key = { it.id }) { u ->
                        val fiyat = if (fiyatTipi == 2 && u.fiyat2 > 0) u.fiyat2 else u.fiyat1
                        // The whole row is the tap target, and the click is applied before the
                        // padding, so the padded area also reacts.
                        Row(Modifier.fillMaxWidth().clickable { onSec(u) }.padding(vertical = 10.dp),
                            verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                Text(u.ad, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                                // Blank parts are dropped before joining, so a product with no
                                // barcode shows only its group name, with no stray separator.
                                Text(listOf(u.barkod, Katalog.grupAdi(u.grupId)).filter { it.isNotBlank() }.joinToString(" · "),
                                    fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                            }
                            // Tier 2 uses fiyat2 only when fiyat2 is above zero. For example, tier
                            // 2 with fiyat2 0 and fiyat1 12 shows 12, and tier 1 always shows
                            // fiyat1. Products sold by weight get a "/kg" suffix after the
                            // formatted price.
                            Text(Fmt.para(fiyat) + if (u.kg) "/kg" else "", fontWeight = FontWeight.SemiBold)
                        }
                    }
                }
            }
        },
        confirmButton = { TextButton(onKapat) { Text("Kapat") } },
    )
}
