/*
 * Draws the production screen's body from state holders that the caller creates and owns. This
 * function only reads them, or writes to them from click handlers. Before any tab is drawn, an error
 * check and then a load check on the raw product list must pass. After that, the tab index chooses
 * between the entry/exit list, the waste form and the report. Clicks never open anything
 * themselves; they set sec or miktarSor, and any follow-up is left to whatever reads those states.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ralvinia.pos.data.Session
import com.ralvinia.pos.net.Api

import kotlinx.coroutines.CoroutineScope

import org.json.JSONObject

/** Scaffold content of the production screen: entry/exit tab, waste tab and report tab. */
@Composable
fun UretimScreenBody(
    sekmeler: List<String>,
    scope: CoroutineScope,
    eksikAdet: Boolean,
    ozet: String,
    gKg: Double,
    cKg: Double,
    cAd: Double,
    sekme: MutableIntState,
    cig: MutableState<List<PUrun>?>,
    hata: MutableState<String>,
    pismis: MutableState<List<PUrun>>,
    kayitlar: MutableState<List<JSONObject>>,
    giren: SnapshotStateList<PSatir>,
    miktarSor: MutableState<Pair<String, PUrun>?>,
    sec: MutableState<String?>,
    cikan: SnapshotStateList<PSatir>,
    iptalSor: MutableState<Int?>,
    nedenler: List<String>,
    fireUrun: MutableState<PUrun?>,
    fireMiktar: MutableDoubleState,
    fireNeden: MutableIntState,
    rapor: MutableState<JSONObject?>,
    pad: PaddingValues,
) {
        Column(
                modifier = Modifier
                    .padding(pad)
                    .padding(horizontal = 14.dp, vertical = 0.dp)
            ) {
                Text("Şube: ${Session.subeAdi}", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                // The chosen segment index is written straight back into sekme, so the when block
                // below recomposes to the new tab.
                Spacer(Modifier.height(6.dp)); SegmentButon(sekmeler, sekme.intValue, { sekme.intValue = it })
                Spacer(Modifier.height(8.dp))
                // The raw list is read once into a local so the null check smart-casts it, and the
                // later branches all use the same snapshot.
                val c = cig.value
                // An error takes priority over loading. A non-empty hata shows the error box even
                // while cig is still null, and retry calls yukle with the same holders.
                if (hata.value.isNotEmpty()) {
                    HataKutu(hata.value) { yukle(scope, hata, cig, pismis, kayitlar) }
                } else if (c == null) {
                    Yukleniyor()
                } else {
                    when (sekme.intValue) {
                        0 -> LazyColumn(
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                            contentPadding = PaddingValues(bottom = 24.dp)
                        ) {
                            // The missing-definition warning appears if either list is empty. For
                            // example, 3 raw products and 0 cooked ones still show it.
                            if (c.isEmpty() || pismis.value.isEmpty()) item { TanimEksik() }
                            item { UretimScreenItemGiren(giren, miktarSor, sec) }
                            item { Kart(Modifier, 12.dp) { UretimScreenCikanContent(cikan, miktarSor, sec) } }
                            item { UretimScreenOzetBody(eksikAdet, ozet, gKg, cKg, cAd) }
                            item { UretimScreenPismisBody(pismis) }
                            item { Baslik("Kayıtlar") }
                            if (kayitlar.value.isEmpty()) item { BosKayit() }
                            // The records are read once into kayitListesi so the item count and the
                            // indexed lookups refer to the same list.
                            val kayitListesi = kayitlar.value
                            items(kayitListesi.size) { KayitSatiri(kayitListesi[it], iptalSor) }
                        }
                        1 -> Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                            Kart(padding = 12.dp) { FireBaslik() }
                            Spacer(Modifier.height(8.dp))
                            // Picking a waste product only marks the request by setting sec to
                            // "fire".
                            Kart(padding = 12.dp, onClick = { sec.value = "fire" }) { UretimUrunBolumu(fireUrun) }
                            Spacer(Modifier.height(8.dp))
                            // With no product chosen this click does nothing. Otherwise miktarSor
                            // carries "fire" paired with the chosen product.
                            Kart(padding = 12.dp, onClick = { fireUrun.value?.let { miktarSor.value = "fire" to it } }) { UretimMiktarBolumu(fireUrun, fireMiktar) }
                            Spacer(Modifier.height(8.dp)); Baslik("Neden")
                            // Clicking the row or the radio button both store the index i.
                            // fireNeden therefore holds a position in nedenler, not a reason text.
                            nedenler.forEachIndexed { i, ad ->
                                Row(
                                    Modifier
                                        .fillMaxWidth()
                                        .clickable { fireNeden.intValue = i }
                                        .padding(vertical = 2.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) { RadioButton(fireNeden.intValue == i, { fireNeden.intValue = i }); Text(ad) }
                            }
                        }
                        else -> {
                            // Every tab index other than 0 or 1 lands here. A null report shows
                            // the loading view and returns from the Column lambda, so nothing
                            // after it is drawn.
                            val r = rapor.value ?: return@Column Yukleniyor()
                            LazyColumn(
                                verticalArrangement = Arrangement.spacedBy(8.dp),
                                contentPadding = PaddingValues(bottom = 24.dp)
                            ) {
                                item { RaporBaslik() }
                                // A missing "verim" array counts as empty, which shows the
                                // BosVerim placeholder instead of rows.
                                val verim = r.optJSONArray("verim")?.let { Api.objs(it) } ?: emptyList(); if (verim.isEmpty()) item { BosVerim() }
                                items(verim.size) { UretimVerimSatiri(verim, it) }
                                item { DengeBaslik() }
                                // A missing "denge" array also becomes an empty list. There is no
                                // placeholder here, so only the header shows.
                                val denge = r.optJSONArray("denge")?.let { Api.objs(it) } ?: emptyList()
                                items(denge.size) { Kart(padding = 12.dp) { UretimStokSatiri(denge[it], denge[it].optString("birim")) } }
                                item { RaporSon() }
                            }
                        }
                    }
                }
            }
}
