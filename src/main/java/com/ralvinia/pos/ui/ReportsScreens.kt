/*
 * Builds the POS report screens in Compose: a shared date-range picker, one generic report screen
 * chosen by a type key, a sales list with receipt detail, and an end-of-day cash screen. Each
 * screen keeps its dates in remembered state. A LaunchedEffect keyed on those dates calls Api.call
 * once the values are ten characters long, then stores either the JSONObject result or the
 * exception message. Rendering branches on that state: an error box with retry, a loading
 * indicator while nothing has arrived, or the rows. Report and receipt text is built as plain
 * lines and handed to an ACTION_SEND chooser for sharing.
 */
package com.ralvinia.pos.ui

import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Inbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.ralvinia.pos.data.Katalog
import com.ralvinia.pos.data.Session
import com.ralvinia.pos.net.Api
import java.util.Calendar
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

// Bugünden gün farkı kadar ötedeki tarih
fun tarihAralikGun(fark: Int): String {
    // Calendar.add rolls across month and year boundaries, so gun(-1) on the first day of a
    // month gives the last day of the previous month.
    val takvim = Calendar.getInstance()
    takvim.add(Calendar.DATE, fark)
    return Fmt.ymd(takvim.time)
}

// Ortak tarih aralığı seçici: hızlı aralık çipleri + elle YYYY-MM-DD girişi
@Composable
fun TarihAralik(bas: String, bit: String, onDegis: (String, String) -> Unit) {
    val gun = ::tarihAralikGun
    // Keeps the YYYY-MM- prefix of today's date, the first eight characters, and appends 01 to get
    // the first day of the current month.
    val ay = Fmt.ymd().take(8) + "01"
    // A chip counts as selected only when both bas and bit exactly equal its computed range, so a
    // hand-typed range that matches none of them leaves every chip unselected.
    LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        item {
            val b = gun(0)
            Cip("Bugün", bas == b && bit == b) { onDegis(b, b) }
        }
        item {
            val b = gun(-1)
            Cip("Dün", bas == b && bit == b) { onDegis(b, b) }
        }
        item {
            // gun(-6) through gun(0) inclusive covers seven calendar days, today included.
            val b = gun(-6); val e = gun(0)
            Cip("Son 7 Gün", bas == b && bit == e) { onDegis(b, e) }
        }
        item {
            val e = gun(0)
            Cip("Bu Ay", bas == ay && bit == e) { onDegis(ay, e) }
        }
        item {
            // take(5) keeps the YYYY- prefix, and the suffix makes it the first of January of the
            // current year.
            val b = Fmt.ymd().take(5) + "01-01"; val e = gun(0)
            Cip("Bu Yıl", bas == b && bit == e) { onDegis(b, e) }
        }
    }
    Spacer(Modifier.height(6.dp))
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Edits longer than ten characters are dropped, which caps input at the YYYY-MM-DD length.
        // Shorter partial values are still passed up, but the screens only fetch once both fields
        // are exactly ten characters.
        OutlinedTextField(
            value = bas, onValueChange = { if (it.length <= 10) onDegis(it, bit) },
            modifier = Modifier.weight(1f), shape = RoundedCornerShape(12.dp),
            singleLine = true, label = { Text("Başlangıç") }
        )
        OutlinedTextField(
            value = bit, onValueChange = { if (it.length <= 10) onDegis(bas, it) },
            modifier = Modifier.weight(1f), shape = RoundedCornerShape(12.dp),
            singleLine = true, label = { Text("Bitiş") }
        )
    }
}

/**
 * Adds a branch filter only for a positive subeId, for example subeId 3 gives &sube_id=3. A zero
 * or negative id leaves the query without a branch filter.
 */
internal fun subeQ() = if (Session.subeId > 0) "&sube_id=${Session.subeId}" else ""

// Ana dizi: bilinen anahtarlardan birini, yoksa ilk dizi-değerini döndür
internal fun ilkDizi(x: JSONObject): List<JSONObject> {
    // Keys are tried in this order, so an object holding both satislar and urunler yields the
    // satislar rows.
    for (k in listOf(
        "satislar", "gunler", "urunler", "gruplar", "personel",
        "odemeler", "kritik", "giderler", "satirlar", "liste"
    )) x.optJSONArray(k)?.let { return Api.objs(it) }
    // The fallback returns the first array met while iterating the keys. An object with no array
    // value at all gives an empty list.
    val anahtarlar = x.keys()
    while (anahtarlar.hasNext()) {
        val v = x.opt(anahtarlar.next())
        if (v is JSONArray) return Api.objs(v)
    }
    return emptyList()
}

// ReportScreen(tip) tek ekran: tip'e göre başlık + doğru rapor aksiyonu + liste
@Composable
fun ReportScreen(nav: NavHostController, tip: String) {
    val scope = rememberCoroutineScope()
    var bas by remember { mutableStateOf(Fmt.ymd()) }
    var bit by remember { mutableStateOf(Fmt.ymd()) }
    // d keeps the last successful response and is never cleared before a reload. Old rows
    // therefore stay on screen while new dates load or after a reload fails.
    var d by remember { mutableStateOf<JSONObject?>(null) }
    var hata by remember { mutableStateOf("") }
    var bekle by remember { mutableStateOf(false) }
    // An unknown tip is shown as the raw title.
    val baslik = mapOf(
        "satislar" to "Satış Raporu", "gunler" to "Gün Gün Rapor", "urunler" to "Ürünsel Rapor",
        "gruplar" to "Grupsal Rapor", "saatler" to "Saatlik Rapor", "personel" to "Personel Raporu",
        "odemeler" to "Ödeme Tipleri", "kritik" to "Kritik Stok"
    )[tip] ?: tip
    // Any unknown tip still loads the daily report. satislar and gunler share the same daily
    // action and differ only in title.
    val aksiyon = mapOf(
        "satislar" to "daily", "gunler" to "daily", "urunler" to "products",
        "gruplar" to "groups", "saatler" to "hours", "personel" to "staff",
        "odemeler" to "payments", "kritik" to "stock_critical"
    )[tip] ?: "daily"

    // bekle is set before launching and reset in finally, so it returns to false on both success
    // and failure.
    fun yukle() {
        bekle = true
        val aralik = bas to bit
        scope.launch {
            try {
                hata = ""
                val r = Api.call("reports", aksiyon, query = "bas=$bas&bit=$bit" + subeQ())
                // A reply for a range that is no longer selected is dropped, so a slow earlier
                // request cannot overwrite the newer range's rows.
                if (aralik == bas to bit) d = r
            } catch (e: Exception) { hata = e.message ?: "" } finally { bekle = false }
        }
    }
    // Runs on first composition and again whenever bas or bit changes. Partial edits shorter than
    // ten characters send no request.
    LaunchedEffect(bas, bit) { if (bas.length == 10 && bit.length == 10) yukle() }
    val ctx = LocalContext.current

    Scaffold(topBar = {
        UstBar(baslik, { nav.popBackStack() }) {
            // Rapor metnini paylaş
            d?.let { v ->
                TextButton(onClick = {
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "text/plain"
                    intent.putExtra(Intent.EXTRA_TEXT, raporMetin(baslik, bas, bit, v))
                    ctx.startActivity(Intent.createChooser(intent, "Raporu paylaş"))
                }) { Text("Paylaş") }
            }
        }
    },
        containerColor = MaterialTheme.colorScheme.background) { pad ->
        Column(Modifier.padding(pad).padding(horizontal = 14.dp)) {
            // The critical stock report has no date picker, so its request keeps the initial bas
            // and bit values.
            if (tip != "kritik") {
                TarihAralik(bas, bit) { b, e -> bas = b; bit = e }
                Spacer(Modifier.height(8.dp))
            }
            // The error box can appear above the previous rows, since d survives a failed reload.
            if (hata.isNotEmpty()) HataKutu(hata) { yukle() }
            val v = d
            // The loading indicator shows only when there is neither data nor an error. A failed
            // first load shows just the error box.
            if (v == null) { if (hata.isEmpty()) Yukleniyor() }
            else LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp),
                contentPadding = PaddingValues(bottom = 24.dp)) {
                // Özet bandı, varsa en üstte
                v.optJSONObject("ozet")?.let { o -> item { ReportStatsItem(o) } }
                // Saatlik rapor: başlık + satışı olan saatler
                if (tip == "saatler") {
                    // Hourly data is read straight from the saatler array, not through ilkDizi.
                    // All hours go to ReportHourlyChartItem, but hours with adet 0 get no row. For
                    // example, 24 entries with sales in 6 of them yield six ReportSaatRow rows.
                    val sa = v.optJSONArray("saatler")?.let { Api.objs(it) } ?: emptyList()
                    item { ReportHourlyChartItem(sa) }
                    items(sa.filter { it.optInt("adet") > 0 }) { ReportSaatRow(it) }
                } else {
                    // Every other type takes its rows from ilkDizi. An empty result shows BosListe
                    // and adds no row items.
                    val satirlar = ilkDizi(v)
                    if (satirlar.isEmpty()) item { BosListe() }
                    items(satirlar) { o -> ReportRow(o, tip) }
                }
            }
        }
    }
}

/**
 * Wraps RaporSatirIcerik in a Kart given 12.dp and passes vurgulu through unchanged.
 */
@Composable fun RaporSatir(ad: String, alt: String, d: Double, vurgulu: Boolean = false) =
    Kart(Modifier, 12.dp) { RaporSatirIcerik(ad, alt, d, vurgulu) }

// Satış listesi + fiş detayı ve paylaşımı
@Composable fun SalesListScreen(nav: NavHostController) {
    val sc = rememberCoroutineScope(); val ctx = LocalContext.current
    var bas by remember { mutableStateOf(Fmt.ymd()) }
    var bit by remember { mutableStateOf(Fmt.ymd()) }
    // rows stays null until the first successful load. That is how loading is told apart from an
    // empty result.
    var rows by remember { mutableStateOf<List<JSONObject>?>(null) }
    var hata by remember { mutableStateOf("") }
    var detay by remember { mutableStateOf<JSONObject?>(null) }
    // Unlike ReportScreen, there is no waiting flag. The request asks for at most 200 sales
    // through its limit parameter.
    fun yukle() {
        sc.launch {
            try {
                hata = ""
                rows = ilkDizi(Api.call("sales", "list", query = "bas=$bas&bit=$bit&limit=200" + subeQ()))
            } catch (e: Exception) { hata = e.message ?: "" }
        }
    }
    LaunchedEffect(bas, bit) { if (bas.length==10 && bit.length==10) yukle() }
    Scaffold(topBar = { UstBar("Satışlar", { nav.popBackStack() }) },
        containerColor = MaterialTheme.colorScheme.background) { pad ->
        LazyColumn(Modifier.padding(pad), verticalArrangement = Arrangement.spacedBy(8.dp),
            contentPadding = PaddingValues(bottom = 24.dp)) {
            // The date picker is the first lazy item, so it scrolls away with the list.
            item { Column(Modifier.padding(horizontal = 14.dp)) {
                TarihAralik(bas, bit) { b, e -> bas = b; bit = e }; Spacer(Modifier.height(6.dp)) } }
            if (hata.isNotEmpty()) item { HataKutu(hata) { yukle() } }
            val liste = rows
            if (liste == null) { if (hata.isEmpty()) item { Yukleniyor() } }
            else items(liste) { s ->
                Kart(Modifier.clickable {
                    // Tapping a sale fetches its receipt by id and stores it in detay, which opens
                    // the sheet below. A failure sets hata, which brings up the error box at the
                    // top of the list.
                    sc.launch {
                        try {
                            detay = Api.call("sales", "receipt", query = "id=${s.optInt("id")}")
                        } catch (e: Exception) { hata = e.message ?: "" }
                    }
                }) {
                    val gt = s.optDouble("genel_toplam"); val tip = s.optString("odeme_tipi")
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text("Fiş ${s.optString("fis_no")}",
                                    fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp)
                                Spacer(Modifier.width(6.dp)); OdemeRozet(tip)
                            }
                            Text(Fmt.tarihSaat(s.optString("tarih")), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                        Text(Fmt.para(gt), fontWeight = FontWeight.Bold, color = R.yesil)
                    }
                }
            }
        }
    }
    // The sheet is drawn whenever detay is non-null, and the lambda after the title sets detay
    // back to null. A missing satis, kalemler or odemeler falls back to an empty object or list,
    // so the sheet still renders with blank fields.
    detay?.let { r ->
        val sat = r.optJSONObject("satis") ?: JSONObject()
        val kal = r.optJSONArray("kalemler")?.let { Api.objs(it) } ?: emptyList()
        val ode = r.optJSONArray("odemeler")?.let { Api.objs(it) } ?: emptyList()
        AltSayfa("Fiş ${sat.optString("fis_no")}", { detay = null }, {
            Button(onClick = {
                val metin = fisMetin(sat, kal, ode)
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, metin)
                ctx.startActivity(Intent.createChooser(intent, "Fişi paylaş"))
            }, Modifier.fillMaxWidth().height(50.dp), shape = RoundedCornerShape(14.dp)) { Text("Fişi Paylaş") }
        }) {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                Kart {
                    Text("Fiş ${sat.optString("fis_no")}", fontWeight = FontWeight.Bold)
                    Text(Fmt.tarihSaat(sat.optString("tarih")), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                Spacer(Modifier.height(8.dp))
                Kart {
                    // Each item line shows the product name, the quantity formatted with its unit
                    // by Fmt.miktar, and the line total.
                    kal.forEach { Text("${it.optString("urun_adi")}  x${Fmt.miktar(it.optDouble("miktar"), it.optString("birim"))}  ${Fmt.para(it.optDouble("toplam"))}",
                        fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant) }
                    Text("Toplam: ${Fmt.para(sat.optDouble("genel_toplam"))}",
                        fontWeight = FontWeight.Bold)
                    ode.forEach { Text("${Fmt.odeme(it.optString("tip"))}: ${Fmt.para(it.optDouble("tutar"))}",
                        fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant) }
                }
                Spacer(Modifier.height(16.dp))
            }
        }
    }
}

// Paylaşılan fiş metni: başlık, şube, kalemler, toplam, ödemeler, alt yazı
fun fisMetin(s: JSONObject, k: List<JSONObject>, o: List<JSONObject>) = buildList {
    // The header comes from the fis_baslik setting, with a default when it is unset, followed by
    // the branch name from Session.
    add(Katalog.ayarStr("fis_baslik", "ÖRNEK İŞLETME")); add(Session.subeAdi)
    add("Fiş: ${s.optString("fis_no")} · ${Fmt.tarihSaat(s.optString("tarih"))}")
    // optString turns a JSON null into the text null, so that string is filtered out along with
    // blanks. The customer line is left out when no customer is set.
    s.optString("musteri").takeIf { it.isNotBlank() && it != "null" }?.let { add("Müşteri: $it") }
    add("────────────"); k.forEach {
        add(it.optString("urun_adi"))
        // Each item line reads quantity x unit price = line total. Here Fmt.para gets a second
        // false argument, which the totals and payment lines never pass.
        add("  ${Fmt.miktar(it.optDouble("miktar"), it.optString("birim"))} x ${Fmt.para(it.optDouble("birim_fiyat"), false)} = ${Fmt.para(it.optDouble("toplam"), false)}")
    }
    // The grand total and payment lines use Fmt.para with its default second argument.
    add("────────────"); add("TOPLAM: ${Fmt.para(s.optDouble("genel_toplam"))}")
    o.forEach { add("${Fmt.odeme(it.optString("tip"))}: ${Fmt.para(it.optDouble("tutar"))}") }
    add(Katalog.ayarStr("fis_altyazi", "Teşekkür ederiz"))
}.joinToString("\n")

/**
 * Builds the shared report text: a title line with the range and branch, an optional summary line,
 * then at most 60 rows from ilkDizi, each a name and one amount.
 */
internal fun raporMetin(baslik: String, bas: String, bit: String, x: JSONObject): String = buildList {
    add("$baslik ($bas – $bit) · ${Session.subeAdi}")
    x.optJSONObject("ozet")?.let { o ->
        add("Ciro ${Fmt.para(o.optDouble("ciro"))} · ${o.optInt("adet")} fiş · kâr ${Fmt.para(o.optDouble("kar"))}")
    }
    ilkDizi(x).take(60).forEach { o ->
        val ad = listOf("urun_adi", "grup_adi", "personel", "gun", "tip", "ad")
            .map { o.optString(it) }.firstOrNull { it.isNotBlank() && it != "null" } ?: "—"
        // The amount is the first of these keys present in the row, in this order, so a row with
        // both tutar and ciro uses tutar. Checking has() skips missing keys, and no match gives
        // 0.0.
        val toplam = listOf("tutar", "ciro", "genel_toplam", "stok")
            .mapNotNull { if (o.has(it)) o.optDouble(it) else null }.firstOrNull() ?: 0.0
        add("$ad: ${Fmt.para(toplam)}")
    }
}.joinToString("\n")

// Gün sonu / Kasa: ödeme toplamları ve POS özeti
@Composable fun GunSonuScreen(nav: NavHostController) {
    val sc = rememberCoroutineScope()
    var d by remember { mutableStateOf<JSONObject?>(null) }
    var pos by remember { mutableStateOf<JSONObject?>(null) }
    var hata by remember { mutableStateOf("") }
    var gun by remember { mutableStateOf(Fmt.ymd()) }
    // Loads payment totals for one day by sending the same date as both bas and bit. If the main
    // call throws, hata is set and the POS request is skipped for that load.
    fun yukle() {
        sc.launch {
            try {
                hata = ""
                d = Api.call("reports", "payments", query = "bas=$gun&bit=$gun" + subeQ())
                // POS özeti isteğe bağlı; hata olursa gün sonunu bozmasın
                pos = runCatching {
                    // Unlike subeQ, this call always sends sube_id, including when subeId is zero.
                    Api.call("gelir", "pos_summary", query = "tarih=$gun&sube_id=${Session.subeId}")
                }.getOrNull()
            } catch (e: Exception) { hata = e.message ?: "" }
        }
    }
    // Refetches whenever the date field holds a full ten-character value.
    LaunchedEffect(gun) { if (gun.length == 10) yukle() }
    Scaffold(topBar = { UstBar("Gün Sonu / Kasa", { nav.popBackStack() }) },
        bottomBar = {
            Row(Modifier.navigationBarsPadding().padding(horizontal = 14.dp, vertical = 8.dp)) {
                Button(onClick = { nav.navigate("gelir") }, Modifier.fillMaxWidth().height(50.dp),
                    shape = RoundedCornerShape(14.dp)) { Text("Gelir") }
            }
        },
        containerColor = MaterialTheme.colorScheme.background) { pad ->
        Column(Modifier.padding(pad).verticalScroll(rememberScrollState()).padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)) {
            OutlinedTextField(value = gun, onValueChange = { if (it.length <= 10) gun = it },
                label = { Text("Tarih") }, modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp), singleLine = true)
            if (hata.isNotEmpty()) HataKutu(hata) { yukle() }
            // ozet may be null and odemeler empty when the response lacks them. GunOzet receives
            // the nullable summary as is.
            val ozet = d?.optJSONObject("ozet")
            val odemeler = d?.optJSONArray("odemeler")?.let { Api.objs(it) } ?: emptyList()
            // Loading shows only when no response exists and there is no error. After a failed
            // first load, the cards render with a null summary and an empty payment list.
            if (d == null && hata.isEmpty()) Yukleniyor()
            else {
                Kart { GunOzet(ozet) }
                Kart { OdemeListesi(odemeler) }
                // pos becomes null whenever its own call fails, so the POS card disappears while
                // the rest of the day-end view stays.
                pos?.let { Kart { PosOzet(it) } }
            }
        }
    }
}

// Rapor satırı gövdesi: başlık, alt bilgi ve sağda tutar; vurgulu ise kırmızı
@Composable
fun RaporSatirIcerik(ad: String, alt: String, d: Double, vurgulu: Boolean) {
    val renk = if (vurgulu) R.kirmizi else MaterialTheme.colorScheme.onSurface
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(ad, fontWeight = FontWeight.SemiBold, color = renk)
            if (alt.isNotBlank()) Text(alt, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Text(Fmt.para(d), fontWeight = FontWeight.Bold, color = renk)
    }
}

@Composable
fun BosListe() = Bos("Bu aralıkta kayıt yok", Icons.Outlined.Inbox)

// Çubuk grafik: her değer için bir sütun, altında etiketi
@Composable
fun CubukGrafik(deger: List<Double>, etiket: List<String>, h: Int = 140) {
    val enBuyuk = deger.filter { it > 0 }.maxOrNull() ?: 0.0
    Row(Modifier.fillMaxWidth().height(h.dp), verticalAlignment = Alignment.Bottom,
        horizontalArrangement = Arrangement.spacedBy(2.dp)) {
        deger.forEach { v ->
            val oran = if (enBuyuk > 0 && v > 0) (v / enBuyuk).toFloat() else 0f
            Box(Modifier.weight(1f).fillMaxHeight(oran)
                .background(MaterialTheme.colorScheme.primary, RoundedCornerShape(topStart = 3.dp, topEnd = 3.dp)))
        }
    }
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(2.dp)) {
        etiket.forEach { Text(it, Modifier.weight(1f), fontSize = 8.sp, maxLines = 1,
            textAlign = TextAlign.Center, color = MaterialTheme.colorScheme.onSurfaceVariant) }
    }
}

// Alt sayfa: başlık + kapat, kaydırılabilir içerik, altta düğmeler
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AltSayfa(baslik: String, onKapat: () -> Unit, dugmeler: @Composable () -> Unit, content: @Composable () -> Unit) {
    ModalBottomSheet(onDismissRequest = onKapat, containerColor = MaterialTheme.colorScheme.background) {
        Column(Modifier.padding(horizontal = 16.dp).navigationBarsPadding()) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(baslik, Modifier.weight(1f), fontWeight = FontWeight.Bold, fontSize = 18.sp)
                IconButton(onClick = onKapat) { Icon(Icons.Outlined.Close, "Kapat") }
            }
            Box(Modifier.weight(1f, fill = false)) { content() }
            dugmeler()
            Spacer(Modifier.height(8.dp))
        }
    }
}

@Composable
fun OdemeRozet(tip: String) = when (tip) {
    "nakit" -> Rozet(Fmt.odeme(tip), R.yesil, R.yesilSoft)
    "pos" -> Rozet(Fmt.odeme(tip), R.mavi, R.maviSoft)
    "acik_hesap" -> Rozet(Fmt.odeme(tip), R.turuncu, R.turuncuSoft)
    else -> Rozet(Fmt.odeme(tip), R.mor, R.morSoft)
}

// Gün sonu: günün ciro özeti (yoksa boş)
@Composable
fun GunOzet(ozet: JSONObject?) {
    Text("Gün özeti", fontWeight = FontWeight.SemiBold)
    Spacer(Modifier.height(8.dp))
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        MiniIstatistik("Ciro", Fmt.para(ozet?.optDouble("ciro", 0.0) ?: 0.0), Modifier.weight(1.3f))
        MiniIstatistik("Fiş", (ozet?.optInt("adet") ?: 0).toString(), Modifier.weight(0.8f))
        MiniIstatistik("Ort. sepet", Fmt.para(ozet?.optDouble("ort_sepet", 0.0) ?: 0.0), Modifier.weight(1.2f))
    }
}

// Gün sonu: ödeme tipine göre toplamlar ve genel toplam
@Composable
fun OdemeListesi(odemeler: List<JSONObject>) {
    Text("Ödemeler", fontWeight = FontWeight.SemiBold)
    if (odemeler.isEmpty()) Text("Bu gün ödeme yok", fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
    odemeler.forEach { SatirBilgi("${Fmt.odeme(it.optString("tip"))} (${it.optInt("adet")})", Fmt.para(it.optDouble("tutar"))) }
    SatirBilgi("Toplam", Fmt.para(odemeler.sumOf { it.optDouble("tutar", 0.0) }))
}

// Gün sonu: POS özetinin önerdiği nakit / kart / devir tutarları
@Composable
fun PosOzet(pos: JSONObject) {
    val o = pos.optJSONObject("oneri") ?: JSONObject()
    Text("POS özeti", fontWeight = FontWeight.SemiBold)
    SatirBilgi("Nakit", Fmt.para(o.optDouble("nakit", 0.0)))
    SatirBilgi("Kart", Fmt.para(o.optDouble("kredili", o.optDouble("kart", 0.0))))
    if (o.has("devir")) SatirBilgi("Devir", Fmt.para(o.optDouble("devir")))
}
