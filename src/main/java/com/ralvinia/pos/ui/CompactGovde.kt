/*
 * Lays out the sales screen body as one vertical column: a search card handled by CompactContent,
 * a two-option tab selector, and a receipt card that fills the remaining height with a floating
 * scan button over it. It keeps no state of its own. It takes state holders from its caller
 * and passes them on to child composables, so changes made there reach the owner through those
 * shared MutableState objects. It must run inside a composition and receive the Scaffold's
 * content padding.
 */
package com.ralvinia.pos.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ralvinia.pos.data.Fis
import com.ralvinia.pos.data.Kalem
import com.ralvinia.pos.data.Musteri
import com.ralvinia.pos.data.Toplam
import com.ralvinia.pos.data.Urun
import kotlinx.coroutines.CoroutineScope

// Satış ekranının Scaffold içeriği: arama kartı, sekme seçici, fiş alanı ve tarayıcı butonu
@Composable
internal fun CompactGovde(
    sonuclar: List<Urun>,
    scope: CoroutineScope,
    ctx: Context,
    q: MutableState<String>,
    kgSor: MutableState<Urun?>,
    fiyatTipi: MutableIntState,
    snack: SnackbarHostState,
    urunListesi: MutableState<Boolean>,
    musteriSec: MutableState<Boolean>,
    musteri: Musteri?,
    fis: Fis,
    sekme: MutableIntState,
    toplam: Toplam,
    numpad: MutableState<Pair<String, (Double)->Unit>?>,
    kalemDuzen: MutableState<Kalem?>,
    grup: MutableIntState,
    katSurum: MutableState<Int>,
    tarayici: MutableState<Boolean>,
    pad: PaddingValues,
) {
        // The Scaffold padding is applied before fillMaxSize so content stays clear of the bars,
        // and the 10dp horizontal inset is added inside it.
        Column(Modifier.padding(pad).fillMaxSize().padding(horizontal = 10.dp),
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Kart(Modifier, 10.dp) {
                CompactContent(
                    results = sonuclar,
                    scope = scope,
                    context = ctx,
                    query = q,
                    kgSor = kgSor,
                    fiyatTipi = fiyatTipi,
                    snack = snack,
                    urunListesi = urunListesi,
                    musteriSec = musteriSec,
                    musteri = musteri,
                    fis = fis)
            }
            Spacer(Modifier.height(8.dp))
            // Index 0 selects the receipt and 1 the quick products; clicking writes into sekme,
            // which CompactFisAlani also receives, so both read the same tab.
            SegmentButon(listOf("🧾  Fiş", "▦  Hızlı ürünler"), sekme.intValue, { sekme.intValue = it })
            Spacer(Modifier.height(8.dp))
            // weight(1f) gives this box all height left after the card, spacers and tabs, keeping
            // the receipt area within the screen.
            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                Kart(Modifier.fillMaxSize(), 0.dp) { CompactFisAlani(toplam = toplam, fis = fis, ctx = ctx, sekme = sekme, numpad = numpad, fiyatTipi = fiyatTipi, kalemDuzen = kalemDuzen, grup = grup, katSurum = katSurum, kgSor = kgSor) }
                // Declared after the card, so it draws on top at the bottom-right corner; clicking
                // only sets tarayici to true.
                FloatingActionButton(onClick = { tarayici.value = true }, containerColor = MaterialTheme.colorScheme.primary, contentColor = Color.White, shape = CircleShape, modifier = Modifier.align(Alignment.BottomEnd).padding(14.dp)) { Icon(Icons.Filled.QrCodeScanner, "Barkod okut", tint = Color.White) }
            }
            // Leaves a small gap below the receipt card.
            Spacer(Modifier.height(6.dp))
        }
}
