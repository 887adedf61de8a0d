/*
 * Runs the point-of-sale screen. It builds the receipt held in Satis.fis from four sources: the
 * search grid, the full product list, camera scans and typed codes. It lets the cashier edit
 * lines, the discount, the note and the customer, and it closes the sale with one of five payment
 * types. All dialog visibility lives in remembered local state, except the note dialog flag, which
 * is file-level. Every change to the receipt is followed by Satis.degisti(). kaydet is the single
 * path that persists a sale: it raises bekliyor so the payment buttons ignore taps until the
 * coroutine ends, then stores the result in sonuc for the result dialog and the share action.
 * OdemeButon, UrunKart and KalemSatir only render data and forward clicks.
 */
package com.ralvinia.pos.ui

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PieChart
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.ralvinia.pos.data.Fis
import com.ralvinia.pos.data.Kalem
import com.ralvinia.pos.data.Katalog
import com.ralvinia.pos.data.Satis
import com.ralvinia.pos.data.Urun
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Held at file level, not in remember, so it survives recomposition and is shared by every
 * SalesScreen; the menu item sets it to true and the note dialog sets it back to false on either
 * exit.
 */
internal var notSor by mutableStateOf(false) // fiş notu diyaloğu açık mı

@Composable
fun SalesScreen(nav: NavHostController) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val snack = remember { SnackbarHostState() }

    // Used below as a remember key, so the search results are rebuilt whenever the catalogue
    // reports a change.
    val surum by Katalog.surum

    // Current search text; the grid only searches it once it has at least 2 characters and is not
    // 4 or more digits only.
    var arama by remember { mutableStateOf("") }
    // Selected tab: 0 shows products, any other value shows the receipt lines.
    var sekme by remember { mutableIntStateOf(0) }
    var secKalem by remember { mutableIntStateOf(-1) }
    // Price tier, 1 or 2; the LaunchedEffect on musteri overwrites it, and UrunKart, Satis.ekle
    // and the weight dialog all read it.
    val fiyatTipiDurum = remember { mutableIntStateOf(1) }
    var fiyatTipi by fiyatTipiDurum
    var kameraAc by remember { mutableStateOf(false) }
    var urunListesiAc by remember { mutableStateOf(false) }
    val musteriSec = remember { mutableStateOf(false) }
    var musteriAc by musteriSec
    // Title and callback for the generic number dialog; null keeps that dialog closed, and setting
    // a pair opens it.
    var numpad by remember { mutableStateOf<Pair<String, (Double) -> Unit>?>(null) }
    // Product waiting for a weight. In the weight dialog, a plain number is taken as kg; text
    // containing ₺ or tl is an amount divided by the tier price and rounded with Satis.r3. For
    // example, 400₺ at price 200 gives 2.0 kg. A zero price or zero weight adds nothing, and the
    // dialog closes either way.
    val kgSor = remember { mutableStateOf<Urun?>(null) }
    var kgUrun by kgSor
    // Which payment dialog is open: "nakit", "parcali", "diger", or null for none.
    val odemeDurum = remember { mutableStateOf<String?>(null) }
    var odeme by odemeDurum
    // Last saved sale; non-null opens the result dialog and gives the share button something to
    // send.
    val sonucDurum = remember { mutableStateOf<Satis.Sonuc?>(null) }
    var sonuc by sonucDurum
    // True while Satis.kaydet runs; it disables all payment buttons.
    val bekle = remember { mutableStateOf(false) }
    var bekliyor by bekle
    var kalemDuzen by remember { mutableStateOf<Kalem?>(null) }

    val fis = Satis.fis
    // Totals are recomputed on every recomposition; adet feeds the tab title and the bottom bar,
    // genel feeds the payment amounts.
    val t = Satis.toplam(fis)
    // Null both when no customer is set and when the stored id is missing from Katalog.musteriMap.
    val musteri = fis.musteriId?.let { Katalog.musteriMap[it] }

    fun mesaj(s: String) = mesaj(scope, snack, s)

    fun urunTikla(u: Urun) = urunTikla(ctx, kgSor, fiyatTipiDurum, u)

    fun kaydet(tip: String, ad: String, odemeler: List<Pair<String, Double>>, odenen: Double) =
        kaydet(fis, scope, snack, musteriSec, bekle, ctx, sonucDurum, odemeDurum, tip, ad, odemeler, odenen)

    // Tier 2 applies only when the selected customer's fiyatTipi is 2. Clearing the customer, or
    // choosing one with any other value, returns to tier 1.
    LaunchedEffect(musteri) {
        fiyatTipi = if (musteri?.fiyatTipi == 2) 2 else 1
    }

    val liste = remember(arama, surum) { satisAramasi(arama) }

    val alan = MaterialTheme.colorScheme.background

    Scaffold(
        containerColor = alan,
        snackbarHost = { SnackbarHost(snack) },
        topBar = {
            Row(
                Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(horizontal = 8.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = { nav.popBackStack() }) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, null)
                }
                Text(
                    "Satış Yap",
                    Modifier.weight(1f),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleLarge,
                )
                // sonuc is cleared when the result dialog closes, so after that this shows the
                // message instead of sharing.
                YuvarlakIkon(Icons.Outlined.Share, { sonuc?.let { paylas(ctx, it) } ?: mesaj("Paylaşılacak son satış yok") })
                Spacer(Modifier.width(6.dp))
                // Menu visibility is remembered inside the top bar slot, so it is local to this
                // row.
                var menu by remember { mutableStateOf(false) }
                Box {
                    YuvarlakIkon(Icons.Filled.MoreHoriz, { menu = true })
                    DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
                        // Shared ending for menu actions that change the receipt: notify Satis,
                        // show the message, close the menu.
                        fun dokun(bildirim: String) { Satis.degisti(); mesaj(bildirim); menu = false }
                        DropdownMenuItem(
                            text = { Text(fis.not.ifEmpty { "Fiş notu ekle" }) },
                            onClick = { menu = false; notSor = true },
                        )
                        // The dialog title follows the current fis.iskontoYuzde, but the percent
                        // flag is decided again from the typed text. Negative input is clamped to
                        // 0, and a 0 result removes the discount.
                        DropdownMenuItem(
                            text = { Text(if (fis.iskonto > 0) "Fiş iskontosu: -${Fmt.para(fis.iskonto, false)}" else "Fiş iskontosu (₺/%)") },
                            onClick = {
                                menu = false
                                numpad = (if (fis.iskontoYuzde) "Fiş iskontosu %" else "Fiş iskontosu ₺") to { sayi: Double ->
                                    fis.iskonto = sayi.coerceAtLeast(0.0)
                                    dokun(if (fis.iskonto > 0) "Fiş iskontosu uygulandı" else "Fiş iskontosu kaldırıldı")
                                }
                            },
                        )
                    }
                }
            }
        },
        bottomBar = {
            Column(Modifier.navigationBarsPadding().padding(horizontal = 12.dp, vertical = 8.dp)) {
                Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
                    Text("${t.adet} ürün", color = MaterialTheme.colorScheme.onSurfaceVariant)
                    Text(Fmt.para(t.genel), fontSize = 22.sp, fontWeight = FontWeight.Bold)
                }
                Spacer(Modifier.height(8.dp))
                Row(Modifier.fillMaxWidth(), Arrangement.spacedBy(8.dp)) {
                    // Cash opens its own dialog because the amount handed over is needed before
                    // saving.
                    OdemeButon(
                        baslik = "Nakit",
                        ikon = Icons.Filled.Payments,
                        renk = Color(0xFFA9D8B6),
                        vurgu = Color.White,
                        modifier = Modifier.weight(1f),
                        devreDisi = bekliyor,
                        onClick = { odeme = "nakit" },
                    )
                    // Card saves at once, with the full total as the single payment and as the
                    // amount paid.
                    OdemeButon(
                        baslik = "Kart / POS",
                        ikon = Icons.Filled.CreditCard,
                        renk = Color(0xFF9CC7EC),
                        vurgu = R.mavi,
                        modifier = Modifier.weight(1f),
                        devreDisi = bekliyor,
                        onClick = { kaydet("pos", "POS", listOf("pos" to t.genel), t.genel) },
                    )
                    // Saves at once as well, but kaydet stops and opens the customer picker if no
                    // customer is set.
                    OdemeButon(
                        baslik = "Açık Hesap",
                        ikon = Icons.Filled.Person,
                        renk = MaterialTheme.colorScheme.surface,
                        vurgu = R.mavi,
                        modifier = Modifier.weight(1f),
                        devreDisi = bekliyor,
                        onClick = { kaydet("acik_hesap", "Açık Hesap", listOf("acik_hesap" to t.genel), t.genel) },
                    )
                }
                Spacer(Modifier.height(8.dp))
                Row(Modifier.fillMaxWidth(), Arrangement.spacedBy(8.dp)) {
                    // Split payment opens a dialog that collects the parts.
                    OdemeButon(
                        baslik = "Parçalı",
                        ikon = Icons.Filled.PieChart,
                        renk = MaterialTheme.colorScheme.surface,
                        vurgu = R.mavi,
                        modifier = Modifier.weight(1f),
                        devreDisi = bekliyor,
                        onClick = { odeme = "parcali" },
                    )
                    OdemeButon(
                        baslik = "Diğer",
                        ikon = Icons.Filled.Apps,
                        renk = MaterialTheme.colorScheme.surface,
                        vurgu = R.mavi,
                        modifier = Modifier.weight(1f),
                        devreDisi = bekliyor,
                        onClick = { odeme = "diger" },
                    )
                }
            }
        },
    ) { pad ->
        Column(Modifier.fillMaxSize().padding(pad)) {
            // The receipt tab title shows the item count from the same totals as the bottom bar.
            TabRow(selectedTabIndex = sekme) {
                Tab(sekme == 0, { sekme = 0 }, text = { Text("Ürünler") })
                Tab(sekme == 1, { sekme = 1 }, text = { Text("Fiş (${t.adet})") })
            }
            when (sekme) {
                0 -> Column(Modifier.fillMaxSize().padding(12.dp)) {
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        OutlinedTextField(
                            arama, { arama = it }, Modifier.weight(1f),
                            singleLine = true,
                            placeholder = { Text("Ürün ara") },
                        )
                        Spacer(Modifier.width(6.dp))
                        YuvarlakIkon(Icons.Filled.QrCodeScanner, { kameraAc = true })
                        Spacer(Modifier.width(6.dp))
                        YuvarlakIkon(Icons.Filled.GridView, { urunListesiAc = true })
                    }
                    // Any customer picked here also drives the price tier through the
                    // LaunchedEffect above.
                    Text(
                        if (musteri != null) "Müşteri seçili ›" else "Müşteri seç ›",
                        Modifier.clickable { musteriAc = true }.padding(vertical = 8.dp),
                        color = MaterialTheme.colorScheme.primary,
                    )
                    // Adaptive cells of at least 100dp, so the column count follows the screen
                    // width.
                    LazyVerticalGrid(
                        GridCells.Adaptive(100.dp),
                        Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        // Empty while the search text is too short or 4+ digits, so the grid is
                        // blank until a real search.
                        items(liste) { u ->
                            UrunKart(u, fiyatTipi) { urunTikla(u) }
                        }
                    }
                }
                else -> LazyColumn(Modifier.fillMaxSize()) {
                    // Lines are changed in place and then reported with Satis.degisti(). The plus
                    // button adds 1 even to weighed lines. The minus button acts only above 1, so
                    // this button never takes a line to 0 or below; a 0.35 kg line cannot be
                    // reduced here.
                    itemsIndexed(fis.kalemler) { i, k ->
                        KalemSatir(
                            kalem = k,
                            onSil = { fis.kalemler.remove(k); Satis.degisti() },
                            onArti = { k.miktar += 1.0; Satis.degisti() },
                            onEksi = { if (k.miktar > 1.0) { k.miktar -= 1.0; Satis.degisti() } },
                            onSec = { secKalem = i; kalemDuzen = k },
                        )
                    }
                }
            }
        }
    }

    // — Diyalog: kamera ile barkod okuma
    if (kameraAc) {
        // Each scanned code goes through kodIsle, and the returned text is what the scanner shows.
        // The status line shows the running count and grand total.
        ScannerDialog(
            onKod = { kod -> kodIsle(kod, ctx, kgSor, fiyatTipi) },
            durum = {
                val toplam = Satis.toplam()
                "${toplam.adet} ürün · ${Fmt.para(toplam.genel)}"
            },
            onKapat = { kameraAc = false },
        )
    }
    // — Diyalog: kg ağırlığı
    kgUrun?.let { k -> AgirlikDialog(k, fiyatTipi, ctx) { kgUrun = null } }
    // — Diyalog: sayı girişi
    numpad?.let { (baslik, onayla) -> FisSayiDialog(baslik, fis, onayla) { numpad = null } }
    // — Diyalog: kalem düzenle
    kalemDuzen?.let { k ->
        KalemDialog(
            k,
            { kalemDuzen = null },
            { Satis.degisti(); kalemDuzen = null },
        )
    }
    // — Diyalog: fiş notu
    if (notSor) {
        // Saving stores the note on the receipt, reports the change and closes the dialog; the
        // first callback only closes it.
        MetinDialog(
            "Fiş notu", fis.not,
            { notSor = false },
            { d -> fis.not = d; Satis.degisti(); notSor = false },
        )
    }
    // — Diyalog: müşteri seç (açık hesap)
    if (musteriAc) {
        // The picked customer may be null, which clears the receipt's customer and resets the
        // price tier to 1.
        MusteriSecDialog(
            { musteriAc = false },
            { m -> fis.musteriId = m?.id; Satis.degisti(); musteriAc = false },
        )
    }
    // — Diyalog: tüm ürünler
    if (urunListesiAc) {
        // Choosing a product adds it through urunTikla but does not close the list, so several
        // products can be picked in a row.
        UrunListeDialog(
            fiyatTipi,
            { urunListesiAc = false },
            { urunTikla(it) },
        )
    }
    // — Diyalog: ödeme tamamla
    OdemeDialogu(odeme, t.genel, musteri != null, { odeme = null }) { tip, ad, odemeler, odenen -> kaydet(tip, ad, odemeler, odenen) }

    // Closing clears sonuc, which also disables sharing from the top bar.
    sonuc?.let { s ->
        SonucDialog(s, { paylas(ctx, s) }, { sonuc = null })
    }
}

    // Sends the receipt text from Satis.metin through the system share chooser, with the receipt
    // number in the subject.
    fun paylas(ctx: Context, s: Satis.Sonuc) {
        ctx.startActivity(
            Intent.createChooser(
                Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_SUBJECT, "Fiş ${s.fisNo}")
                    putExtra(Intent.EXTRA_TEXT, Satis.metin(s))
                }, "Fişi paylaş",
            ),
        )
    }

    /** Okunan kodu işler: "adet*kod" biçimi, barkod, tartılı ürün ve tek eşleşmeli arama. Ekranda gösterilecek sonucu döndürür. */
    suspend fun kodIsle(okunan: String, ctx: Context, kgSor: MutableState<Urun?>, fiyatTipi: Int): String? {
        // Blank input returns null, so nothing is added and nothing is shown.
        val ham = okunan.trim(); if (ham.isEmpty()) return null
        var qty: Double? = null
        var kod = ham
        // Splits an optional leading quantity from the code. "3*ABC" or "3 x ABC" gives qty from
        // "3" and kod "ABC"; a comma or dot decimal such as "0,5*ABC" also matches. Input without
        // this prefix keeps the whole trimmed text as kod and qty null.
        Regex("^(\\d+(?:[.,]\\d+)?)\\s*[*xX]\\s*(.+)\$").find(ham)?.let { m ->
            qty = Fmt.num(m.groupValues[1]); kod = m.groupValues[2].trim()
        }
        val hit = Katalog.barkod(kod)
        if (hit != null) {
            // A weight carried in the barcode itself wins. Otherwise the quantity is carpan times
            // the typed quantity, defaulting to 1; with carpan 6 and input "2*code" the line gets
            // 12.
            val tarti = hit.miktar; val miktar = tarti ?: (hit.carpan * (qty ?: 1.0))
            // A weighed product with neither a barcode weight nor a typed quantity is not added;
            // it opens the weight dialog instead.
            if (hit.urun.kg && tarti == null && qty == null) {
                kgSor.value = hit.urun; return "Ağırlık girin: ${hit.urun.ad}"
            }
            // Satis.ekle returns the resulting line, whose name and unit are used for the
            // confirmation text.
            val satir = Satis.ekle(hit.urun, miktar, fiyatTipi)
            return "✓ ${satir.ad} × ${Fmt.miktar(miktar, satir.birim)}"
        }
        // barkod yoksa tek eşleşmeli arama
        val eslesen = Katalog.ara(kod, 2)
        if (eslesen.size == 1) {
            val u = eslesen[0]
            // A single weighed match also goes to the weight dialog rather than being added with
            // quantity 1.
            if (u.kg) { kgSor.value = u; return "Ağırlık girin" }
            Satis.ekle(u, 1.0, fiyatTipi); return "✓ ${u.ad}"
        }
        hataSes(ctx); return "✕ Ürün bulunamadı: $kod"
    }

// Queries of at least 2 characters are searched, up to 30 results. Inputs of 4 or more digits
// only are skipped: "el" and "869a" search, while "8690" yields an empty grid.
fun satisAramasi(arama: String): List<Urun> =
    if (arama.length >= 2 && !arama.matches(Regex("^\\d{4,}$"))) Katalog.ara(arama, 30)
    else emptyList()

// showSnackbar suspends until the message goes away, so each message gets its own coroutine
// instead of blocking the caller.
fun mesaj(scope: CoroutineScope, snack: SnackbarHostState, s: String) {
    scope.launch { snack.showSnackbar(s, withDismissAction = true) }
}

// Shared by the search grid and the full list dialog: weighed products open the weight dialog,
// all others add one unit at the current price tier.
fun urunTikla(ctx: Context, kgSor: MutableState<Urun?>, fiyatTipi: MutableIntState, u: Urun) {
    if (u.kg) { kgSor.value = u; return }
    Satis.ekle(u, 1.0, fiyatTipi.intValue)
    bip(ctx)
}

// Validates and then saves asynchronously. yontem is the stored payment type, label its display
// name, parca the list of payment key and amount pairs, and alinan the amount received.
fun kaydet(
    fis: Fis, scope: CoroutineScope, snack: SnackbarHostState, musteriSec: MutableState<Boolean>,
    bekle: MutableState<Boolean>, context: Context, sonuc: MutableState<Satis.Sonuc?>,
    odeme: MutableState<String?>, yontem: String, label: String, parca: List<Pair<String, Double>>,
    alinan: Double,
) {
    if (fis.kalemler.isEmpty()) { mesaj(scope, snack, "Fiş boş"); return }
    // An open-account sale needs a customer, so the picker opens and the save stops; the
    // cashier has to press the button again after choosing.
    if (yontem == "acik_hesap" && fis.musteriId == null) {
        musteriSec.value = true
        mesaj(scope, snack, "Açık hesap için müşteri seçin")
        return
    }
    // Set before launching, so a second tap during the same frame already finds the buttons
    // disabled.
    bekle.value = true
    scope.launch {
        try {
            // On success sonuc opens the result dialog, and clearing odeme closes whichever
            // payment dialog started the save.
            sonuc.value = Satis.kaydet(yontem, label, parca, alinan)
            odeme.value = null
            bip(context)
        } catch (e: Exception) {
            hataSes(context)
            mesaj(scope, snack, e.message ?: "Kaydedilemedi")
        } finally {
            bekle.value = false
        }
    }
}

/**
 * Weight for product k. A plain number is taken as kg; text containing ₺ or tl is an amount divided
 * by the tier price and rounded with Satis.r3. For example, 400₺ at price 200 gives 2.0 kg. A zero
 * price or zero weight adds nothing, and the dialog closes either way.
 */
@Composable
internal fun AgirlikDialog(k: Urun, fiyatTipi: Int, ctx: Context, onKapat: () -> Unit) {
    NumpadDialog(
        "Ağırlık (kg) — ${k.ad}", "0,000", "Örn. 0,350 · tutar için sonuna ₺ yazın (400₺)",
        ondalik = 3, onay = { deger, ham ->
            val f = if (fiyatTipi == 2 && k.fiyat2 > 0) k.fiyat2 else k.fiyat1
            val agirlik = if (ham.contains("₺") || ham.lowercase().contains("tl"))
                (if (f > 0) Satis.r3(deger / f) else 0.0) else deger
            if (agirlik > 0) { Satis.ekle(k, agirlik, fiyatTipi); bip(ctx) }
            onKapat()
        }, iptal = onKapat)
}

/** Number entry for the receipt: the value goes to onayla, then the dialog closes. */
@Composable
internal fun FisSayiDialog(baslik: String, fis: Fis, onayla: (Double) -> Unit, onKapat: () -> Unit) {
    NumpadDialog(
        baslik, "", onay = { deger, ham ->
            if (baslik.startsWith("Fiş iskontosu")) {
                // The percent flag must be set before the callback stores the value. Typing
                // "10%" makes iskontoYuzde true and iskonto 10, while "10" means 10 ₺. Only
                // titles starting with "Fiş iskontosu" touch the flag.
                fis.iskontoYuzde = ham.contains("%")
            }
            onayla(deger)
            onKapat()
        },
        iptal = onKapat,
    )
}

/** The payment dialog that odeme names ("nakit", "parcali", "diger"; null opens none); each one saves through kaydet. */
@Composable
internal fun OdemeDialogu(
    odeme: String?, genel: Double, musteriVar: Boolean, onKapat: () -> Unit,
    kaydet: (String, String, List<Pair<String, Double>>, Double) -> Unit,
) {
    when (odeme) {
        "nakit" -> {
            // The payment is recorded as the full total under nakit, while the amount the customer
            // handed over is passed as odenen.
            NakitDialog(genel, onKapat, { verilen ->
                kaydet("nakit", "Nakit", listOf("nakit" to genel), verilen)
            })
        }
        "parcali" -> {
            // Tells the dialog whether a customer is selected; the parts it returns are stored as
            // the payment list, with the total as the amount paid.
            ParcaliDialog(genel, musteriVar, onKapat, { parcalar ->
                kaydet("parcali", "Parçalı", parcalar, genel)
            })
        }
        "diger" -> {
            // The payment key joins "diger:" with the chosen type's id, and the type's name
            // becomes the display name.
            DigerDialog(onKapat, { tip ->
                kaydet("diger", tip.ad, listOf("diger:${tip.id}" to genel), genel)
            })
        }
        else -> {}
    }
}

/**
 * A payment tile of fixed height. Taps are ignored while devreDisi is true. A light tile uses
 * vurgu for its icon and the outline colour for its border; a filled tile uses white content on
 * renk.
 */
@Composable
internal fun OdemeButon(
    baslik: String,
    ikon: ImageVector,
    renk: Color, vurgu: Color,
    modifier: Modifier, devreDisi: Boolean, onClick: () -> Unit,
) {
    // yüzey renginde düğme açık görünür, diğerleri dolu renkli
    val acik = renk == MaterialTheme.colorScheme.surface
    Column(
        modifier.height(74.dp)
            .background(renk, RoundedCornerShape(14.dp))
            .border(1.dp, if (acik) MaterialTheme.colorScheme.outline else renk, RoundedCornerShape(14.dp))
            .clickable(enabled = !devreDisi) { onClick() }
            .padding(6.dp),
        Arrangement.Center, Alignment.CenterHorizontally,
    ) {
        Box(
            Modifier.size(32.dp)
                .background(
                    if (acik) vurgu.copy(.12f) else Color.White.copy(.2f),
                    RoundedCornerShape(9.dp),
                ),
            contentAlignment = Alignment.Center,
        ) {
            Icon(ikon, null, Modifier.size(18.dp),
                tint = if (acik) vurgu else Color.White)
        }
        Spacer(Modifier.height(5.dp))
        Text(baslik, maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            color = if (acik) MaterialTheme.colorScheme.onSurface else Color.White,
            fontWeight = FontWeight.SemiBold, fontSize = 12.sp)
    }
}

/**
 * Shows the tier price: tier 2 uses fiyat2 only when it is positive, so tier 2 with fiyat2 of 0
 * still shows fiyat1.
 */
@Composable
fun UrunKart(u: Urun, fiyatTipi: Int, onClick: () -> Unit) {
    val fiyat = if (fiyatTipi == 2 && u.fiyat2 > 0) u.fiyat2 else u.fiyat1
    Column(
        Modifier.background(MaterialTheme.colorScheme.surface, RoundedCornerShape(14.dp))
            .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(14.dp))
            .clickable { onClick() }
            .padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            Modifier.fillMaxWidth().height(64.dp)
                .background(Color(0xFFF3F5F8), RoundedCornerShape(10.dp)),
            contentAlignment = Alignment.Center,
        ) {
            // The image is loaded from the URL. Without one, the short name is shown, or the full
            // name when the short name is blank.
            if (u.gorselUrl.isNotEmpty())
                AsyncImage(u.gorselUrl, null, Modifier.fillMaxSize().padding(2.dp))
            else
                Text(u.kisaAd.ifBlank { u.ad },
                    fontWeight = FontWeight.SemiBold, color = R.yazi2, textAlign = TextAlign.Center,
                    modifier = Modifier.padding(4.dp), fontSize = 11.sp, maxLines = 3)
            // Weighed products get a KG badge in the top-left corner of the image area.
            if (u.kg) Text(
                "KG",
                Modifier.align(Alignment.TopStart).padding(4.dp)
                    .background(R.mavi, RoundedCornerShape(5.dp))
                    .padding(horizontal = 4.dp, vertical = 1.dp),
                color = Color.White, fontSize = 9.sp, fontWeight = FontWeight.SemiBold,
            )
        }
        Spacer(Modifier.height(6.dp))
        // The fixed height keeps one-line and two-line names from giving cards in the same grid
        // row different heights.
        Text(u.ad, maxLines = 2, lineHeight = 13.sp,
            overflow = TextOverflow.Ellipsis, textAlign = TextAlign.Center, fontSize = 11.sp,
            modifier = Modifier.height(28.dp), fontWeight = FontWeight.SemiBold)
        Text(Fmt.para(fiyat, false),
            fontWeight = FontWeight.Bold, fontSize = 14.sp, modifier = Modifier.align(Alignment.End))
    }
}

/**
 * One receipt line. Tapping anywhere except the controls opens the line editor, and the buttons
 * only forward their callbacks.
 */
@Composable
internal fun KalemSatir(
    kalem: Kalem,
    onSil: () -> Unit, onArti: () -> Unit, onEksi: () -> Unit,
    onSec: () -> Unit,
) {
    Column(
        Modifier.fillMaxWidth().clickable { onSec() }.padding(horizontal = 12.dp, vertical = 10.dp),
    ) {
        Row(verticalAlignment = Alignment.Top) {
            Column(Modifier.weight(1f)) {
                Text(kalem.ad, fontSize = 14.sp, lineHeight = 17.sp,
                    fontWeight = FontWeight.SemiBold)
                // The secondary line is built from the parts that exist: barcode, unit price (with
                // /kg for weighed lines), line discount and note, joined with dots.
                Text(
                    buildString {
                        if (kalem.barkod.isNotEmpty()) append("${kalem.barkod} · ")
                        append("${Fmt.para(kalem.fiyat, false)}${if (kalem.kg) "/kg" else ""}")
                        if (kalem.iskonto > 0)
                            append(" · isk -${Fmt.para(kalem.iskonto, false)}")
                        if (kalem.not.isNotEmpty()) append(" · ${kalem.not}")
                    },
                    fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            IconButton(onSil, modifier = Modifier.size(34.dp)
                .background(R.kirmiziSoft, RoundedCornerShape(9.dp))) {
                Icon(Icons.Filled.Close, null)
            }
        }
        Spacer(Modifier.height(6.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // miktar: eksi / değer / artı
            Row(
                Modifier.border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(10.dp))
                    .height(38.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    Modifier.width(40.dp).fillMaxHeight()
                        .background(MaterialTheme.colorScheme.surfaceVariant)
                        .clickable { onEksi() },
                    contentAlignment = Alignment.Center,
                ) { Text("−", fontSize = 20.sp, fontWeight = FontWeight.SemiBold) }
                // Weighed lines show 3 decimals, so 0.35 kg is formatted by Fmt.sayi with 3
                // digits; counted lines use 0 decimals.
                Text(
                    if (kalem.kg) Fmt.sayi(kalem.miktar, 3) else Fmt.sayi(kalem.miktar, 0),
                    Modifier.width(72.dp), fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                )
                Box(
                    Modifier.width(40.dp).fillMaxHeight()
                        .background(MaterialTheme.colorScheme.surfaceVariant)
                        .clickable { onArti() },
                    contentAlignment = Alignment.Center,
                ) { Text("+", fontSize = 20.sp, fontWeight = FontWeight.SemiBold) }
            }
            Spacer(Modifier.weight(1f))
            // Shows the line amount as Satis computed it in kalem.tutar.
            Text(Fmt.para(kalem.tutar, false),
                fontWeight = FontWeight.Bold, fontSize = 17.sp)
        }
    }
}
