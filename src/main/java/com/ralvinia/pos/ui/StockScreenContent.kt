/*
 * Draws a stock screen from state that the caller owns and passes in, so every change it makes
 * lands in those shared holders. Text typed into the field goes to q, and pressing Done hands the
 * typed text to stockScreenSubmit in a coroutine on scope, along with the row list, the quantity
 * prompt holder and the snackbar. Tapping a search result either adds the product directly through
 * stockScreenEkle or, for kg products, stores it in miktarSor instead. The sayim flag switches
 * between counting mode, which adds a hint to the header, and a mode with a type selector bound to
 * tip.
 */
package com.ralvinia.pos.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralvinia.pos.data.Session
import com.ralvinia.pos.data.Urun
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Stok ekranı içeriği: arama (okutma + dokunmatik), sonuçlar ve satır listesi. */
internal class StockScreenContent(
    private val sayim: Boolean,
    private val tipler: List<Pair<String, String>>,
    private val scope: CoroutineScope,
    private val ctx: Context,
    private val sonuclar: List<Urun>,
    private val satirlar: SnapshotStateList<StokSatir>,
    private val tip: MutableIntState,
    private val q: MutableState<String>,
    private val miktarSor: MutableState<Urun?>,
    private val snack: SnackbarHostState,
) {
    /**
     * Called like a composable with the outer padding, which is applied before the extra 14dp
     * horizontal inset.
     */
    @Composable
    operator fun invoke(pad: PaddingValues) {
        Column(Modifier.padding(pad).padding(horizontal = 14.dp)) {
            // The branch name is always shown; counting mode appends the hint, and any other mode
            // appends an empty string.
            Text(
                "Şube: ${Session.subeAdi}" +
                    if (!sayim) "" else " · okutulan ürünün sayılan miktarı stoğa yazılır",
                color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp,
            )
            // tip holds an index into tipler, and the second value of each pair serves as a
            // segment label, so the selected index matches the list order.
            if (!sayim) {
                Spacer(Modifier.height(6.dp))
                SegmentButon(tipler.map { it.second }, tip.intValue, { tip.intValue = it })
            }
            Spacer(Modifier.height(8.dp))
            // On Done the text is copied before q is cleared, so the launched submit still
            // receives what was typed even though the field empties at once.
            OutlinedTextField(
                value = q.value, onValueChange = { q.value = it },
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text("Okut — aynı ürün arka arkaya +1 · adını yaz veya 📷") },
                leadingIcon = { Icon(Icons.Default.QrCodeScanner, null) },
                singleLine = true, shape = RoundedCornerShape(14.dp),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    val girdi = q.value; q.value = ""
                    scope.launch { stockScreenSubmit(ctx, satirlar, miktarSor, sayim, girdi, snack) }
                }),
            )
            // Every tap clears the query; a kg product goes to miktarSor so a quantity can be
            // asked, and any other product is added with quantity 1.0.
            sonuclar.forEach { u ->
                TextButton(
                    onClick = {
                        q.value = ""
                        if (u.kg) miktarSor.value = u else stockScreenEkle(satirlar, sayim, u, 1.0)
                    },
                ) { Text(u.ad) }
            }
            Spacer(Modifier.height(6.dp))
            if (satirlar.isEmpty()) {
                Bos("Ürünleri okutun; aynı ürün tekrar okutulursa miktar artar. Miktarı elle düzeltebilirsiniz.",
                    Icons.Outlined.Inventory2)
            } else {
                LazyColumn(contentPadding = PaddingValues(bottom = 90.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Rows are keyed by product id, so satirlar must never hold two rows for the
                    // same product.
                    items(satirlar.size, key = { satirlar[it].urun.id }) {
                        StockScreenSatirItem(satirlar, it, miktarSor, satirlar)
                    }
                }
            }
        }
    }
}
