/*
 * Two Compose screens and a private dialog for branch bookkeeping: GelirScreen records one day's
 * cash, card and carried-over till amounts, and GiderScreen lists and adds a month's expenses.
 * Both read the branch from Session and talk to the server through Api.call on the "gelir" module,
 * keeping every server reply as a raw JSONObject in remembered state. On GelirScreen, a date
 * change loads a POS summary that pre-fills the amount fields, and the bottom button posts the
 * fields. On GiderScreen, the selected month drives the list load, and GiderDialog hands its
 * chosen values back to GiderScreen, which saves them and reloads the list.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.ralvinia.pos.data.Session
import com.ralvinia.pos.net.Api
import java.util.Calendar
import kotlinx.coroutines.launch
import org.json.JSONObject

// Satış Gir (günlük ciro) ve Giderler ekranları.

@Composable
fun GelirScreen(nav: NavHostController) {
    val scope = rememberCoroutineScope()
    val snack = remember { SnackbarHostState() }
    // The date starts as Fmt.ymd() text and is edited as free text, so every downstream use
    // (summary query and save) sends whatever string is in this state.
    val tarih = remember { mutableStateOf(Fmt.ymd()) }
    val nakit = remember { mutableStateOf("") }
    val kart = remember { mutableStateOf("") }
    val devir = remember { mutableStateOf("") }
    val bekle = remember { mutableStateOf(false) }
    // Holds the whole pos_summary reply; it stays null until a summary has loaded, and the card at
    // the bottom switches its message on that.
    val oneri = remember { mutableStateOf<JSONObject?>(null) }

    // POS özetinden önerilen tutarlar yalnızca boş alanlara yazılır
    LaunchedEffect(tarih.value) {
        // Only a full 10-character "YYYY-MM-DD" string triggers a query; partial input while
        // typing is skipped. Because the effect is keyed on the date, each edit cancels the
        // previous run before starting a new one.
        if (tarih.value.length != 10) return@LaunchedEffect
        // Any failure is swallowed here, so the fields simply stay as the user left them.
        runCatching {
            val j = Api.call("gelir", "pos_summary",
                query = "tarih=${tarih.value}&sube_id=${Session.subeId}")
            oneri.value = j
            j.optJSONObject("oneri")?.let {
                // Fields the user already filled are never overwritten, so changing the date after
                // typing amounts keeps the typed values.
                if (nakit.value.isEmpty()) nakit.value = Fmt.para(it.optDouble("nakit"), false)
                // The card amount is read from "kredili", and "kart" is used as the fallback value
                // only when "kredili" is absent.
                if (kart.value.isEmpty()) kart.value = Fmt.para(it.optDouble("kredili", it.optDouble("kart")), false)
                // Unlike the other two, devir is filled only when the suggestion actually has a
                // "devir" key.
                if (devir.value.isEmpty() && it.has("devir")) devir.value = Fmt.para(it.optDouble("devir"), false)
            }
        }
    }
    // Recomputed on every recomposition from the text fields, so the button label and the bottom
    // card follow each keystroke; devir is not part of this total.
    val toplam = Fmt.num(nakit.value) + Fmt.num(kart.value)
    Scaffold(
        topBar = { UstBar("Satış Gir (Günlük Ciro)", { nav.popBackStack() }) },
        bottomBar = {
            Row(Modifier.navigationBarsPadding().padding(horizontal = 14.dp, vertical = 8.dp)) {
                // bekle disables the button from tap until the request ends, so a second tap
                // cannot send a duplicate save while one is in flight.
                Button(onClick = {
                    bekle.value = true
                    scope.launch {
                        try {
                            // The amounts are sent as numbers produced by Fmt.num, not as the raw
                            // text, and the date is sent exactly as typed.
                            Api.call("gelir", "save", Api.obj(
                                "sube_id" to Session.subeId, "tarih" to tarih.value,
                                "nakit" to Fmt.num(nakit.value), "kredili" to Fmt.num(kart.value),
                                "kasada_birakilan_devir" to Fmt.num(devir.value)))
                            // Only a completed call reaches this success message; an exception
                            // shows its message instead, and finally re-enables the button in both
                            // cases.
                            snack.showSnackbar("Ciro kaydedildi (Telegram bildirimi gönderildi)")
                        } catch (e: Exception) { snack.showSnackbar(e.message ?: "Hata") }
                        finally { bekle.value = false }
                    }
                }, enabled = !bekle.value,
                    modifier = Modifier.fillMaxWidth().height(50.dp),
                    shape = RoundedCornerShape(14.dp)) {
                    // The total is appended only when it is positive, e.g. nakit 100 and kart 50
                    // give "KAYDET · " followed by 150 formatted by Fmt.para.
                    Text(if (toplam > 0) "KAYDET  ·  ${Fmt.para(toplam, false)}" else "KAYDET")
                }
            }
        },
        snackbarHost = { SnackbarHost(snack) },
        containerColor = MaterialTheme.colorScheme.background
    ) { pad ->
        Column(Modifier.padding(pad).verticalScroll(rememberScrollState()).padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("Şube: ${Session.subeAdi}", fontSize = 13.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant)
            // Input longer than 10 characters is rejected outright, which keeps the string within
            // the length the summary effect waits for.
            OutlinedTextField(tarih.value, { if (it.length <= 10) tarih.value = it },
                label = { Text("Tarih (YYYY-MM-DD)") }, modifier = Modifier.fillMaxWidth(),
                singleLine = true, shape = RoundedCornerShape(12.dp))
            OutlinedTextField(nakit.value, { nakit.value = it }, label = { Text("Nakit Satış") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                modifier = Modifier.fillMaxWidth(), singleLine = true, shape = RoundedCornerShape(12.dp))
            OutlinedTextField(kart.value, { kart.value = it }, label = { Text("Kart (KK) Satış") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                modifier = Modifier.fillMaxWidth(), singleLine = true, shape = RoundedCornerShape(12.dp))
            OutlinedTextField(devir.value, { devir.value = it }, label = { Text("Kasada Bırakılan (devir)") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                modifier = Modifier.fillMaxWidth(), singleLine = true, shape = RoundedCornerShape(12.dp))
            Kart {
                // The suggested total is the suggestion's cash plus card; the manual-entry text
                // appears only while no reply with a suggestion has loaded.
                val onerilen = oneri.value?.optJSONObject("oneri")?.let { it.optDouble("nakit") + it.optDouble("kredili", it.optDouble("kart")) }
                if (onerilen != null)
                    Text("POS cihazından önerilen toplam: ${Fmt.para(onerilen, false)}",
                        fontSize = 13.sp, color = MaterialTheme.colorScheme.primary)
                else
                    Text("POS'tan veri yok — tutarları manuel girin", fontSize = 13.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant)
                Spacer(Modifier.height(6.dp))
                Text("Girilen toplam: ${Fmt.para(toplam, false)}", fontWeight = FontWeight.Bold)
            }
        }
    }
}

@Composable
fun GiderScreen(nav: NavHostController) {
    val scope = rememberCoroutineScope()
    val snack = remember { SnackbarHostState() }
    // Read on every recomposition, but it is only used inside remember initialisers, so the
    // starting month and year are fixed at first composition. Calendar.MONTH is zero-based, hence
    // the +1.
    val now = Calendar.getInstance()
    val ay = remember { mutableIntStateOf(now.get(Calendar.MONTH) + 1) }
    val yil = remember { mutableIntStateOf(now.get(Calendar.YEAR)) }
    val d = remember { mutableStateOf<JSONObject?>(null) }
    val hata = remember { mutableStateOf("") }
    val yeni = remember { mutableStateOf(false) }
    // Expense categories from the "kalemler" call; they feed both the dialog's dropdown and the
    // label lookup on save.
    val kalemler = remember { mutableStateOf<List<JSONObject>>(emptyList()) }

    // Seçili ayın giderlerini, kalem listesi boşsa kalemleri de yükler
    fun yukle() {
        // Launched in the screen's scope, so it runs independently of the LaunchedEffect that
        // calls it and can also be called after a save.
        val donem = ay.intValue to yil.intValue
        scope.launch {
            try {
                // Clearing the error first means a successful reload hides the message left by an
                // earlier failure.
                hata.value = ""
                val r = Api.call("gelir", "gider_list",
                    query = "ay=${ay.intValue}&yil=${yil.intValue}&sube_id=${Session.subeId}")
                // A reply for a month that is no longer selected is dropped.
                if (donem == ay.intValue to yil.intValue) d.value = r
                // Categories are fetched only while the list is still empty, so they load once; if
                // the reply has no "kalemler" array the list stays empty and the next load tries
                // again.
                if (kalemler.value.isEmpty()) {
                    val j = Api.call("gelir", "kalemler")
                    kalemler.value = j.optJSONArray("kalemler")?.let { Api.objs(it) } ?: emptyList()
                }
            } catch (e: Exception) { hata.value = e.message ?: "" }
        }
    }
    // Keyed on month and year, so each arrow tap in the header starts a fresh load for the new
    // period.
    LaunchedEffect(ay.intValue, yil.intValue) { yukle() }

    // Indexed with ay - 1, which relies on ay staying in 1..12 as the arrow buttons keep it.
    val aylar = listOf("Ocak", "Şubat", "Mart", "Nisan", "Mayıs", "Haziran", "Temmuz", "Ağustos",
        "Eylül", "Ekim", "Kasım", "Aralık")

    Scaffold(
        topBar = { UstBar("Giderler", { nav.popBackStack() }) },
        snackbarHost = { SnackbarHost(snack) },
        floatingActionButton = { FloatingActionButton(onClick = { yeni.value = true },
            containerColor = MaterialTheme.colorScheme.primary) { Text("+") } },
        containerColor = MaterialTheme.colorScheme.background
    ) { pad ->
        Column(Modifier.padding(pad).verticalScroll(rememberScrollState()).padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)) {
            if (hata.value.isNotEmpty()) Text(hata.value, fontSize = 13.sp,
                color = MaterialTheme.colorScheme.error)
            Row(Modifier.fillMaxWidth().padding(14.dp), verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center) {
                // Stepping back from month 1 wraps to month 12 of the previous year; every other
                // month just decrements.
                Button(onClick = { if (ay.intValue == 1) { ay.intValue = 12; yil.intValue-- } else ay.intValue-- }) { Text("◀") }
                Text("  ${aylar[ay.intValue - 1]} ${yil.intValue}  ", fontWeight = FontWeight.Bold, fontSize = 16.sp)
                // Mirror of the back arrow: month 12 wraps to month 1 and the year increments.
                Button(onClick = { if (ay.intValue == 12) { ay.intValue = 1; yil.intValue++ } else ay.intValue++ }) { Text("▶") }
            }
            Kart {
                Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween) {
                    Text("Toplam Gider", fontWeight = FontWeight.SemiBold)
                    // Until the first reply arrives, or after a failed load, d is null and the
                    // total shows 0.0 and the pending count 0.
                    Text(Fmt.para(d.value?.optDouble("toplam") ?: 0.0, false), fontWeight = FontWeight.Bold)
                }
                Spacer(Modifier.height(4.dp))
                Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween) {
                    Text("Beklemede (onay bekliyor)", fontSize = 13.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant)
                    Text("${d.value?.optInt("bekleyen") ?: 0}", fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold)
                }
            }
            // Rebuilt from the JSON on every recomposition; a missing "liste" array is treated the
            // same as an empty month.
            val liste = d.value?.optJSONArray("liste")?.let { Api.objs(it) } ?: emptyList()
            if (liste.isEmpty()) Text("Bu ay gider kaydı yok", fontSize = 12.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant)
            else for (g in liste) Kart {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(g.optString("kalem"), fontWeight = FontWeight.Bold)
                        // take(10) keeps only the first ten characters of the date string, and the
                        // note segment is added only when it is not blank.
                        Text("${g.optString("tarih").take(10)}  ·  ${g.optString("odeme")}" +
                            (if (g.optString("not").isNotBlank()) "  ·  ${g.optString("not")}" else ""),
                            fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        // The pending badge is matched on the "Bekle" prefix of the status text,
                        // not on an exact value.
                        if (g.optString("durum").startsWith("Bekle"))
                            Rozet("Bekliyor", R.turuncu, R.turuncuSoft)
                    }
                    Text(Fmt.para(g.optDouble("tutar"), false), fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }
    if (yeni.value) {
        // The dialog is closed before the request starts, so a failed save leaves only the
        // snackbar message and the entered values are gone.
        GiderDialog(kalemler.value, { yeni.value = false }) { kalemId, tutar, acik, odeme ->
            yeni.value = false
            scope.launch {
                try {
                    // The category name is sent as "etiket" alongside its id; an id not found in
                    // the list sends an empty name.
                    val secilenAd = kalemler.value.find { it.optInt("id") == kalemId }?.optString("ad") ?: ""
                    val j = Api.call("gelir", "gider_save", Api.obj(
                        "sube_id" to Session.subeId, "kalem_id" to kalemId,
                        "etiket" to secilenAd, "tutar" to tutar,
                        "odeme" to odeme, "tarih" to Fmt.ymd(),
                        "not" to acik))
                    snack.showSnackbar(j.optString("msg"))
                    // Reloading refreshes the total, pending count and list for the displayed
                    // month; categories are not refetched because the list is already filled.
                    yukle()
                } catch (e: Exception) { snack.showSnackbar(e.message ?: "Hata") }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun GiderDialog(kalemler: List<JSONObject>, onKapat: () -> Unit,
                        onKaydet: (Int, Double, String, String) -> Unit) {
    // Defaults to the first category's id, or 0 when the list is empty. Being remembered without a
    // key, it keeps 0 if categories arrive after the dialog opens, until the user picks one.
    val kalemId = remember { mutableIntStateOf(kalemler.firstOrNull()?.optInt("id") ?: 0) }
    val tutar = remember { mutableStateOf("") }
    val acik = remember { mutableStateOf("") }
    val odeme = remember { mutableStateOf("Nakit") }
    val ac = remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onKapat,
        confirmButton = {
            Button(onClick = {
                onKaydet(kalemId.intValue, Fmt.num(tutar.value), acik.value.trim(), odeme.value)
            }, enabled = kalemId.intValue > 0 && Fmt.num(tutar.value) > 0)
            { Text("Ekle") }
        },
        dismissButton = { TextButton(onClick = onKapat) { Text("İptal") } },
        title = { Text("Gider Ekle") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                ExposedDropdownMenuBox(expanded = ac.value, onExpandedChange = { ac.value = it }) {
                    // The anchor field is read-only and shows the selected category's name looked
                    // up by id, or an empty string if no entry matches.
                    OutlinedTextField(kalemler.find { it.optInt("id") == kalemId.intValue }
                        ?.optString("ad") ?: "", {}, readOnly = true,
                        label = { Text("Gider kalemi") }, singleLine = true,
                        modifier = Modifier.menuAnchor().fillMaxWidth(),
                        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(ac.value) })
                    ExposedDropdownMenu(expanded = ac.value,
                        onDismissRequest = { ac.value = false }) {
                        // Each menu entry shows category and name, and selecting one stores its id
                        // and closes the menu.
                        for (k in kalemler) DropdownMenuItem(
                            text = { Text("${k.optString("kategori")} · ${k.optString("ad")}") },
                            onClick = { kalemId.intValue = k.optInt("id"); ac.value = false })
                    }
                }
                OutlinedTextField(tutar.value, { tutar.value = it }, label = { Text("Tutar (₺)") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    singleLine = true, shape = RoundedCornerShape(12.dp))
                OutlinedTextField(acik.value, { acik.value = it }, label = { Text("Açıklama (opsiyonel)") },
                    singleLine = true, shape = RoundedCornerShape(12.dp))
                val odemeler = listOf("Nakit", "Kart", "Havale")
                // indexOf gives -1 for a value outside the list, and coerceAtLeast(0) maps that to
                // the first segment; a segment tap stores the name at that index.
                SegmentButon(odemeler, odemeler.indexOf(odeme.value).coerceAtLeast(0), { odeme.value = odemeler[it] })
            }
        }
    )
}
