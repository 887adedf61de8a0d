/*
 * Renders the sales screen body below its header, switching on the tab index between the receipt's
 * line list and a product grid. All state comes in as hoisted MutableState holders, so this
 * content only reads them and passes them on to child composables. Writes made elsewhere to sekme,
 * grup, fiyatTipi, kalemDuzen, numpad or kgSor trigger recomposition through these shared holders.
 * The grid's filtered product list is rebuilt only when the selected group or the catalog version
 * counter changes.
 */
package com.ralvinia.pos.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material.icons.outlined.ShoppingBasket
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralvinia.pos.data.Fis
import com.ralvinia.pos.data.Kalem
import com.ralvinia.pos.data.Katalog
import com.ralvinia.pos.data.Session
import com.ralvinia.pos.data.Toplam
import com.ralvinia.pos.data.Urun

// Sekme 0: fiş kalemleri; diğer sekmeler: ürün ızgarası.
@Composable
fun ColumnScope.CompactFisAlani(
    toplam: Toplam,
    fis: Fis,
    ctx: Context,
    sekme: MutableIntState,
    numpad: MutableState<Pair<String, (Double) -> Unit>?>,
    fiyatTipi: MutableIntState,
    kalemDuzen: MutableState<Kalem?>,
    grup: MutableIntState,
    katSurum: MutableState<Int>,
    kgSor: MutableState<Urun?>
) {
    // Only index 0 shows the receipt; every other value, including negatives, falls into the
    // product grid branch.
    when (sekme.intValue) {
        0 -> {
            LazyRow(
                Modifier.padding(start = 10.dp, top = 10.dp, end = 10.dp, bottom = 4.dp),
                horizontalArrangement = Arrangement.spacedBy( 6.dp)
            ) {
                // The admin item is added only when Session.isAdmin is true; otherwise the row
                // starts with the Muhtelif chip.
                if (Session.isAdmin) item { FisIskontoCip(toplam, fis, numpad) }
                item { MuhtelifCip(numpad) }
                item { FiyatTipiSecici(fis, fiyatTipi) }
                item { IadeButtonItem(fis) }
                item { FisNotuCip() }
            }
            // The return-mode banner appears whenever fis.iade is set, above both the empty
            // placeholder and the line list.
            if (fis.iade) Text("İADE MODU — ürünler iade olarak kaydedilir",
                modifier = Modifier.fillMaxWidth().background(R.kirmiziSoft).padding(8.dp),
                color = R.kirmizi, fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center)
            // An empty receipt gets a centred placeholder instead of an empty LazyColumn, so the
            // user sees guidance rather than blank space.
            if (fis.kalemler.isEmpty()) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Bos("Fiş boş\nBarkod okutun, ürün arayın ya da hızlı ürünlerden seçin.", Icons.Outlined.ShoppingBasket)
                }
            } else LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 80.dp)) {
                // Aynı içerikli kalemler ayrı tutulsun diye nesne kimliği anahtar olarak kullanılır.
                items(fis.kalemler, key = { System.identityHashCode(it) }) { kalem ->
                    KalemRowItem(kalem, kalemDuzen)
                }
            }
        }
        else -> {
            // The group row shows two fixed selectors first, then one button per catalog group,
            // all writing to the same grup holder.
            LazyRow(
                Modifier.padding(start = 10.dp, top = 10.dp, end = 10.dp, bottom = 4.dp),
                horizontalArrangement = Arrangement.spacedBy( 6.dp)
            ) {
                item { GrupFilterTumuItem(grup) }
                item { GrupFilterAnaItem(grup) }
                items(Katalog.gruplar.size) { SalesScreenGrupItemContent(Katalog.gruplar, it, grup) }
            }
            // Katalog.urunler is not a remember key. Edits to the catalog show up here only once
            // katSurum.value or the selected group changes.
            val urunler = remember(grup.intValue, katSurum.value) {
                Katalog.urunler.filter {
                    // A product must have satisSayfasi set. Group 0 then accepts everything, and
                    // -1 accepts hizliTus products. Any other value matches grupId. For example,
                    // with grup 5, a product with grupId 5 passes, but only if satisSayfasi is
                    // true.
                    it.satisSayfasi && (grup.intValue == 0 || (grup.intValue == -1 && it.hizliTus) || it.grupId == grup.intValue)
                }
            }
            if (urunler.isEmpty()) {
                // Only group -1 gets the quick-key hint; an empty group 0 or a specific group
                // shows the generic empty-group text.
                Bos(if (grup.intValue == -1) "ANA listede ürün yok. Ürün kartından \"Hızlı tuş\" işaretleyin ya da bir grup seçin."
                else "Bu grupta ürün yok", Icons.Outlined.Inventory2)
            } else {
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(start = 8.dp, end = 8.dp, top = 4.dp, bottom = 80.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalArrangement = Arrangement.spacedBy( 8.dp)
                ) {
                    // Product ids must be unique within the filtered list, because lazy grid item
                    // keys have to be distinct.
                    items(urunler.size, key = { urunler[it].id }) {
                        SalesScreenUrunGridItem(urunler, it, ctx, fiyatTipi, kgSor)
                    }
                }
            }
        }
    }

}
