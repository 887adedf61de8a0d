/*
 * Stock count (mod "sayim") and stock movement (any other mod) screen. Codes are scanned or typed,
 * search results tapped; the same product again adds to its row. Quantities are changed on the
 * numpad. Saving sends the rows for the session branch and reloads the catalog's stock.
 */
package com.ralvinia.pos.ui

import android.content.Context
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import com.ralvinia.pos.data.Katalog
import com.ralvinia.pos.data.Satis
import com.ralvinia.pos.data.Session
import com.ralvinia.pos.data.Urun
import com.ralvinia.pos.net.Api
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONArray

/** Stok hareket tipleri (anahtar, etiket): giriş stoğu artırır, çıkış ve fire azaltır. */
internal val stokHareketTipleri = listOf("giris" to "Giriş", "cikis" to "Çıkış", "fire" to "Fire")

@Composable
fun StockScreen(nav: NavHostController, mod: String) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val snack = remember { SnackbarHostState() }
    val sayim = mod == "sayim"
    val tip = remember { mutableIntStateOf(0) }
    val q = remember { mutableStateOf("") }
    val satirlar = remember { mutableStateListOf<StokSatir>() }
    val miktarSor = remember { mutableStateOf<Urun?>(null) }
    val bekle = remember { mutableStateOf(false) }
    val kamera = remember { mutableStateOf(false) }
    val surum by Katalog.surum
    val sonuclar = remember(q.value, surum) { Katalog.ara(q.value, 8) }
    Scaffold(
        topBar = {
            UstBar(if (sayim) "Stok Sayımı" else "Stok Giriş / Çıkış", { nav.popBackStack() }) {
                IconButton(onClick = { kamera.value = true }) { Icon(Icons.Default.QrCodeScanner, null) }
            }
        },
        snackbarHost = { SnackbarHost(snack) },
        bottomBar = { StockScreenBottomBar(scope, sayim, satirlar, snack, bekle, stokHareketTipleri, tip) },
    ) { pad ->
        StockScreenContent(sayim, stokHareketTipleri, scope, ctx, sonuclar, satirlar, tip, q, miktarSor, snack)(pad)
    }
    // A row's quantity button and a tapped kg product both come here; an existing row takes the
    // typed quantity, a new product is added with it.
    miktarSor.value?.let { u ->
        NumpadDialog("Miktar — ${u.ad}", "", ondalik = if (u.kg) 3 else 0, onay = { m, _ ->
            val i = satirlar.indexOfFirst { it.urun.id == u.id }
            if (i >= 0) satirlar[i] = StokSatir(u, m) else stockScreenEkle(satirlar, sayim, u, m)
            miktarSor.value = null
        }, iptal = { miktarSor.value = null })
    }
    if (kamera.value) {
        ScannerDialog(onKod = { stockScreenKodIsle(ctx, satirlar, miktarSor, sayim, it) },
            durum = { "${satirlar.size} ürün" }, onKapat = { kamera.value = false })
    }
}

/**
 * Resolves a scanned or typed code through Katalog.barkod (package and scale-label barcodes
 * included), else a single search match, and adds it. A kg product without a weight in its code
 * opens the numpad. Returns the text to show.
 */
internal fun stockScreenKodIsle(
    ctx: Context, satirlar: SnapshotStateList<StokSatir>, miktarSor: MutableState<Urun?>, sayim: Boolean, v: String,
): String? {
    val kod = v.trim(); if (kod.isEmpty()) return null
    val hit = Katalog.barkod(kod)
    val u = hit?.urun ?: Katalog.ara(kod, 2).singleOrNull()
    if (u == null) { hataSes(ctx); return "✕ Ürün bulunamadı: $kod" }
    val miktar = hit?.miktar ?: if (u.kg) null else hit?.carpan ?: 1.0
    if (miktar == null) { miktarSor.value = u; return "Miktar girin: ${u.ad}" }
    val yeni = stockScreenEkle(satirlar, sayim, u, miktar)
    bip(ctx)
    return "✓ ${u.ad}: ${Fmt.miktar(yeni, u.birim)}"
}

/** Adds miktar to the product's row (a new row goes on top) and returns the row's new quantity. */
internal fun stockScreenEkle(satirlar: SnapshotStateList<StokSatir>, sayim: Boolean, u: Urun, miktar: Double): Double {
    val i = satirlar.indexOfFirst { it.urun.id == u.id }
    val yeni = Satis.r3((satirlar.getOrNull(i)?.miktar ?: 0.0) + miktar)
    // A new StokSatir replaces the old one, so the list sees a change and the row redraws.
    if (i >= 0) satirlar[i] = StokSatir(u, yeni) else satirlar.add(0, StokSatir(u, yeni))
    return yeni
}

/**
 * Sends the rows as stock/sayim (counted quantities become the branch stock) or stock/hareket
 * with the chosen type, then clears them and reloads the catalog.
 */
internal fun stockScreenKaydet(
    satirlar: SnapshotStateList<StokSatir>, scope: CoroutineScope, snack: SnackbarHostState, bekle: MutableState<Boolean>,
    sayim: Boolean, tipler: List<Pair<String, String>>, tip: MutableIntState,
) {
    bekle.value = true
    scope.launch {
        val mesaj = try {
            val veri = Api.obj("sube_id" to Session.subeId,
                "satirlar" to JSONArray(satirlar.map { Api.obj("urun_id" to it.urun.id, "miktar" to it.miktar) }))
            if (!sayim) veri.put("tip", tipler[tip.intValue].first)
            Api.call("stock", if (sayim) "sayim" else "hareket", veri)
            satirlar.clear()
            // The save stands even if the reload fails; the stock then refreshes on the next one.
            runCatching { Katalog.yenile() }
            if (sayim) "Sayım kaydedildi" else "Hareket kaydedildi"
        } catch (e: Exception) {
            e.message ?: "Kaydedilemedi"
        }
        bekle.value = false
        snack.showSnackbar(mesaj)
    }
}
