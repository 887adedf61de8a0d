/*
 * Product list: search by name, short name or barcode, filter by group chips, tap a row to open
 * the product; admins get an add button. Everything comes from Katalog, so the list redraws when
 * Katalog.surum changes.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material.icons.outlined.Sell
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.ralvinia.pos.data.Katalog
import com.ralvinia.pos.data.Urun

/**
 * The list is derived state: the query and selected group live here, and the catalogue version
 * read below makes the list recompute whenever it changes.
 */
@Composable
fun ProductsScreen(nav: NavHostController) {
    // Holds exactly what is typed; a blank or whitespace-only query counts as no search.
    val q = remember { mutableStateOf("") }
    // 0 means no group filter; any other value is compared with each product's grupId.
    val selectedGrup = remember { mutableIntStateOf(0) }
    val surum by Katalog.surum
    // Recomputed only when the query, group or surum changes. A blank query starts from every
    // product; otherwise Katalog.ara is given the query and the catalogue size. The group filter
    // then runs on either result, so with group 3 only products whose grupId is 3 remain.
    val liste = remember(q.value, selectedGrup.intValue, surum) {
        (if (q.value.isBlank()) Katalog.urunler else Katalog.ara(q.value, Katalog.urunler.size))
            .filter { selectedGrup.intValue == 0 || it.grupId == selectedGrup.intValue }
    }
    // The add button is placed in the top bar's action slot through AdminAddButton.
    Scaffold(topBar = { UstBar("Ürünler", { nav.popBackStack() }) { AdminAddButton(nav) } }) { pad ->
        Column(Modifier.padding(pad).padding(horizontal = 14.dp)) {
            // Every keystroke updates q, which changes the remember key above and rebuilds liste.
            OutlinedTextField(
                value = q.value, onValueChange = { q.value = it }, modifier = Modifier.fillMaxWidth(),
                placeholder = { Text("Ürün ara (ad, barkod)") },
                leadingIcon = { Icon(Icons.Default.Search, null) }, trailingIcon = { SearchClearButton(q) },
                singleLine = true, shape = RoundedCornerShape(14.dp),
            )
            // The all-groups chip comes first, then one item per entry in Katalog.gruplar, each
            // receiving the list, its index and the shared selection.
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp), contentPadding = PaddingValues(vertical = 10.dp)) {
                item { AllGroupChip(selectedGrup) }
                items(Katalog.gruplar.size) { GrupItemContent(Katalog.gruplar, it, selectedGrup) }
            }
            // An empty result shows the placeholder in place of the list.
            if (liste.isEmpty()) Bos("Ürün bulunamadı", Icons.Outlined.Inventory2)
            else LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp), contentPadding = PaddingValues(bottom = 16.dp)) {
                // Rows are keyed by product id, so ids must be unique within liste; Compose
                // rejects duplicate keys.
                items(liste.size, key = { liste[it].id }) { UrunItemContent(liste, it, nav) }
            }
        }
    }
}

/** Ürün satırı: görsel, ad, barkod · grup ve satış fiyatı. */
@Composable
fun UrunSatir(urun: Urun, onClick: () -> Unit) {
    Kart(padding = 10.dp, onClick = onClick) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Only a truly empty URL falls back to the icon; a whitespace-only URL still goes to
            // AsyncImage.
            if (urun.gorselUrl.isNotEmpty()) {
                AsyncImage(urun.gorselUrl, null, Modifier.size(48.dp).clip(RoundedCornerShape(12.dp)))
            } else IkonKutu(Icons.Outlined.Sell)
            Spacer(Modifier.width(12.dp))
            // weight(1f) lets the name column take the space left between the image and the price.
            Column(Modifier.weight(1f)) {
                Text(urun.ad, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // Blank parts are dropped before joining, so barcode "123" with group "Süt" gives
                // "123 · Süt", and an empty barcode gives just "Süt".
                Text(listOf(urun.barkod, Katalog.grupAdi(urun.grupId)).filter { it.isNotBlank() }.joinToString(" · "),
                    fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1)
            }
            // Always shows fiyat1, adding "/kg" for products sold by weight.
            Text(Fmt.para(urun.fiyat1) + if (urun.kg) "/kg" else "", fontWeight = FontWeight.Bold)
        }
    }
}
