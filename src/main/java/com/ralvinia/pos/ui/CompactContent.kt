/*
 * Draws the top of a sales screen: a product search field with a drop-down of matches, a card for
 * the current customer, and a row of tabs for the open receipts. All data comes from the
 * parameters and the shared Satis object. User actions never change the shown values directly; they
 * write to the passed-in MutableState holders, to fis, or to Satis, and the caller is expected to
 * rebuild or recompose with the new values. Content has a ColumnScope receiver, so it must be
 * called from inside a Column, and its rows become that column's children.
 */
package com.ralvinia.pos.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ListAlt
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.PersonAdd
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralvinia.pos.data.Fis
import com.ralvinia.pos.data.Musteri
import com.ralvinia.pos.data.Satis
import com.ralvinia.pos.data.Urun
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The plain values (results, musteri, fis) are read as the caller passes them. The
 * MutableState, MutableIntState and SnackbarHostState parameters are shared holders that this
 * function both reads and writes.
 */
@Composable
fun ColumnScope.CompactContent(
    query: MutableState<String>,
    results: List<Urun>,
    musteri: Musteri?,
    fis: Fis,
    context: Context,
    scope: CoroutineScope,
    kgSor: MutableState<Urun?>,
    fiyatTipi: MutableIntState,
    snack: SnackbarHostState,
    urunListesi: MutableState<Boolean>,
    musteriSec: MutableState<Boolean>
) {

        // ── Ürün arama çubuğu ──────────────────────────
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The field is bound both ways to query. On the Done key the text is copied into a
            // local before query is cleared. handleSearch therefore gets the typed value and not
            // the empty string, and the field is already empty while the coroutine runs on scope.
            OutlinedTextField(
                value = query.value, onValueChange = { query.value = it },
                modifier = Modifier.weight(1f),
                placeholder = { Text("Ürün adı veya barkod") },
                leadingIcon = { Icon(Icons.Outlined.Search, null) },
                trailingIcon = {
                    if (query.value.isNotEmpty())
                        IconButton(onClick = { query.value = "" }) {
                            Icon(Icons.Outlined.Close, "Temizle") }
                },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    val v = query.value
                    query.value = ""
                    scope.launch { handleSearch(v, context, kgSor, fiyatTipi, scope, snack) }
                }),
                singleLine = true, shape = RoundedCornerShape(14.dp))
            Spacer(Modifier.width(8.dp))
            // This button only sets urunListesi to true. Whatever shows the product list reacts to
            // that flag outside this function.
            YuvarlakIkon(Icons.AutoMirrored.Outlined.ListAlt, { urunListesi.value = true })
        }

        // The suggestion panel is left out entirely when results is empty, so an empty list adds
        // no blank box.
        if (results.isNotEmpty()) {
            Column(Modifier.fillMaxWidth().padding(top = 6.dp)
                .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(12.dp))
                .padding(4.dp)) {
                // At most six matches are shown. With ten results, only the first six appear.
                // Tapping a row passes that product to urunTikla and then clears query.
                results.take(6).forEach { u ->
                    Row(Modifier.fillMaxWidth()
                        .clip(RoundedCornerShape(10.dp))
                        .clickable { urunTikla(context, kgSor, fiyatTipi, u); query.value = "" }
                        .padding(horizontal = 10.dp, vertical = 9.dp),
                        verticalAlignment = Alignment.Top) {
                        Text(u.ad, Modifier.weight(1f), fontWeight = FontWeight.SemiBold,
                            maxLines = 1, overflow = TextOverflow.Ellipsis)
                        // Price 2 is used only when fiyatTipi is 2 and the product has a positive
                        // fiyat2. For example, fiyatTipi 2 with fiyat2 = 0 falls back to fiyat1.
                        // Any other fiyatTipi always shows fiyat1.
                        val fiyat = if (fiyatTipi.intValue == 2 && u.fiyat2 > 0)
                            u.fiyat2 else u.fiyat1
                        // The if-expression is the right operand of +, so "/kg" is appended to the
                        // formatted price only for products with kg set.
                        Text(Fmt.para(fiyat) + if (u.kg) "/kg" else "",
                            fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }

        Spacer(Modifier.height(8.dp))

        // ── Aktif müşteri kartı ─────────────
        Row(Modifier.fillMaxWidth()
            .clickable { musteriSec.value = true },
            verticalAlignment = Alignment.CenterVertically) {
            // The avatar shows the first letter of the customer's name, upper-cased. take(1) on an
            // empty name yields an empty string rather than throwing.
            Box(Modifier.size(42.dp)
                .background(if (musteri != null) MaterialTheme.colorScheme.primaryContainer
                else MaterialTheme.colorScheme.surfaceVariant, CircleShape),
                contentAlignment = Alignment.Center) {
                if (musteri != null)
                    Text(musteri.ad.take(1).uppercase(), color = MaterialTheme.colorScheme.primary,
                        fontWeight = FontWeight.SemiBold)
                else Icon(Icons.Outlined.Person, null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                Text(musteri?.ad ?: "Müşteri seçin",
                    color = if (musteri != null) MaterialTheme.colorScheme.onSurface
                    else MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1, overflow = TextOverflow.Ellipsis,
                    fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                // With a customer, the subtitle shows the balance and adds "· Fiyat 2" when the
                // customer's fiyatTipi is 2. A positive balance turns the text R.kirmizi. A zero
                // or negative balance uses the muted colour.
                Text(if (musteri != null)
                    "Bakiye: ${Fmt.para(musteri.bakiye)}" +
                            if (musteri.fiyatTipi == 2) " · Fiyat 2" else ""
                else "Müşterisiz satış · seçmek için dokunun", fontSize = 12.sp,
                    color = if (musteri != null && musteri.bakiye > 0) R.kirmizi
                    else MaterialTheme.colorScheme.onSurfaceVariant)
            }
            if (musteri != null)
                // Removing a customer clears musteriId on the current receipt and then calls
                // Satis.degisti(). The caller reads musteriId again, so the card changes on the next
                // recomposition.
                IconButton(onClick = { fis.musteriId = null; Satis.degisti() }) {
                    Icon(Icons.Outlined.Close, "Müşteriyi kaldır",
                        tint = MaterialTheme.colorScheme.onSurfaceVariant) }
            else YuvarlakIkon(Icons.Outlined.PersonAdd, { musteriSec.value = true })
        }

        // ── Açık fişler ────────────────────────────────
        Spacer(Modifier.height(10.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top) {
            // Each receipt in Satis.fisler gets one tab. weight(1f) gives all tabs equal width, so
            // more receipts make each tab narrower. The selected tab is the one whose index equals
            // Satis.aktif.intValue. Tapping a tab writes its index there and calls
            // Satis.degisti().
            Satis.fisler.forEachIndexed { i, f ->
                val secili = i == Satis.aktif.intValue
                val bos = f.kalemler.isEmpty()
                Box(Modifier.weight(1f).height(48.dp)
                    .background(
                        if (secili) MaterialTheme.colorScheme.primary
                        else MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(12.dp))
                    .clickable { Satis.aktif.intValue = i; Satis.degisti() },
                    contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // Tabs are numbered from one, so the receipt at index 0 is labelled "1".
                        Text("${i + 1}", color = if (secili) Color.White
                        else MaterialTheme.colorScheme.onSurface,
                            fontSize = 17.sp, fontWeight = FontWeight.Bold)
                        // The running total appears only under tabs that are both non-empty and
                        // not selected. For example, with aktif at 0, a tab at index 2 holding
                        // items shows "3" above its total, while tab "1" shows only its number.
                        if (!bos && !secili)
                            Text(Fmt.para(Satis.toplam(f).genel, false),
                                color = MaterialTheme.colorScheme.primary, fontSize = 10.sp,
                                fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }
}
