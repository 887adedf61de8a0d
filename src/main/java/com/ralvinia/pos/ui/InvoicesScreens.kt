/*
 * Renders three Compose screens for incoming purchase invoices: a filterable list, a single
 * invoice with its line items and approval, and a supplier list. Each screen keeps its server
 * reply as a JSONObject in remembered state and fills it from a coroutine that calls Api.call with
 * the "alis" module. A non-empty hata string switches the screen to an error box. The list opens
 * an invoice through the "fatura/<id>" route and suppliers through "firmalar". The invoice screen
 * collects per-item stock quantities in a state map and sends them with the approval request, then
 * reloads itself.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Business
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Receipt
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import com.ralvinia.pos.data.Session
import com.ralvinia.pos.net.Api

import kotlinx.coroutines.launch

import org.json.JSONObject

/** e-Fatura (Alış Faturaları): gelen faturalar. */
@Composable
fun InvoicesScreen(nav: NavHostController) {
    // Coroutine scope tied to this composition; yukle launches its requests here so the effect and
    // the retry button can share one loader.
    val scope = rememberCoroutineScope()
    // Last successful reply. It stays null until the first load succeeds and keeps its old value
    // when a later load fails.
    var d by remember { mutableStateOf<JSONObject?>(null) }
    var hata by remember { mutableStateOf("") }
    // Index of the selected segment button. Changing it re-runs the LaunchedEffect keyed on it,
    // which reloads the list.
    var durum by remember { mutableIntStateOf(0) } // 0 tümü, 1 bekleyen, 2 işlenen
    fun yukle() {
        val secili = durum
        scope.launch {
            try {
                // Clears any earlier error before each attempt, so a retry that succeeds removes
                // the error box.
                hata = ""
                // Builds the query from the filter. Segment 1 gives "limit=100&durum=bekliyor",
                // segment 2 adds "&durum=islendi", and segment 0 sends just "limit=100".
                val p = "limit=100" + when (durum) { 1 -> "&durum=bekliyor"; 2 -> "&durum=islendi"; else -> "" }
                val r = Api.call("alis", "list", query = p)
                // A reply for a filter that is no longer selected is dropped.
                if (secili == durum) d = r
            } catch (e: Exception) { hata = e.message ?: "" }
        }
    }
    // Keyed on durum, so it runs on first composition and again on every filter change. yukle only
    // launches a coroutine, so the effect itself ends at once.
    LaunchedEffect(durum) { yukle() }

    Scaffold(topBar = {
        UstBar("Alış Faturaları", geri = { nav.popBackStack() }) {
            IconButton(onClick = { nav.navigate("firmalar") }) {
                Icon(Icons.Outlined.Business, contentDescription = "Firmalar")
            }
        }
    },
        containerColor = MaterialTheme.colorScheme.background) { pad ->
        Column(Modifier.padding(pad).padding(horizontal = 14.dp)) {
            // Before the first load oz is null, and every summary figure falls back to 0.
            val oz = d?.optJSONObject("ozet")
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                MiniIstatistik("Bekleyen", (oz?.optInt("bekleyen") ?: 0).toString(), Modifier.weight(0.8f))
                MiniIstatistik("Toplam alış", Fmt.para(oz?.optDouble("toplam") ?: 0.0), Modifier.weight(1.3f))
                MiniIstatistik("Borcumuz", Fmt.para(oz?.optDouble("borc") ?: 0.0), Modifier.weight(1.2f))
            }
            Spacer(Modifier.height(8.dp))
            SegmentButon(listOf("Tümü", "Bekleyen", "İşlenen"), durum, { durum = it })
            Spacer(Modifier.height(8.dp))
            // The retry callback calls yukle again with the current filter. A list loaded earlier
            // can still show below this box.
            if (hata.isNotEmpty()) HataKutu(hata) { yukle() }
            val faturalar = d?.optJSONArray("faturalar")?.let { Api.objs(it) }
            when {
                // A null list with no error means a load is still pending. A null list with an
                // error shows nothing beyond the error box above.
                faturalar == null && hata.isEmpty() -> Yukleniyor()
                faturalar == null -> {}
                faturalar.isEmpty() -> Bos("Fatura yok. e-Fatura XML'leri masaüstü uygulamasından ya da web'den yüklenir.",
                    Icons.Outlined.Receipt)
                else -> LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp),
                    contentPadding = PaddingValues(bottom = 24.dp)) {
                    // Status colour: a cancelled invoice (iptal == 1) is red whatever its durum, a
                    // processed one is green, and any other is amber.
                    items(faturalar) { f ->
                        val renk = if (f.optInt("iptal") == 1) R.kirmizi
                            else if (f.optString("durum") == "islendi") R.yesil else R.turuncu
                        // optInt gives 0 when id is missing, so such a row would navigate to
                        // "fatura/0".
                        Card(Modifier.fillMaxWidth().clickable { nav.navigate("fatura/${f.optInt("id")}") },
                            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)) {
                            Column(Modifier.padding(12.dp)) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Column(Modifier.weight(1f)) {
                                        Text(f.optString("tedarikci_ad", "—"), fontWeight = FontWeight.Bold, fontSize = 15.sp,
                                            maxLines = 1)
                                        // Blank parts are dropped before joining, so a row with no
                                        // document number shows only the date and no leading
                                        // separator.
                                        Text(listOf(f.optString("belge_no"), Fmt.tarih(f.optString("tarih"))).filter { it.isNotBlank() }
                                            .joinToString("  •  "), fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                                    }
                                    Text(Fmt.para(f.optDouble("toplam")), fontWeight = FontWeight.Bold, fontSize = 15.sp)
                                }
                                Spacer(Modifier.height(6.dp))
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    // The status chip uses the status colour at 15% alpha as
                                    // background and at full strength for its text.
                                    Surface(shape = RoundedCornerShape(6.dp), color = renk.copy(alpha = 0.15f),
                                        contentColor = renk) {
                                        Text(f.optString("durum_etiket"), Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                                            fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
                                    }
                                    Spacer(Modifier.width(8.dp))
                                    Text("${f.optInt("kalem_sayisi")} kalem", fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                                    Spacer(Modifier.weight(1f))
                                    Text("Ayrıntı ›", fontSize = 11.sp, color = R.soluk, fontWeight = FontWeight.Bold)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/** Fatura ayrıntısı: kalemler + onay. Onayda eşleşmeyen kalemler atlanır. */
@Composable
fun InvoiceScreen(nav: NavHostController, id: Int) {
    // InvoiceScreen loads one invoice by id, lists its items, and lets a manager override stock
    // quantities before sending the approval.
    val scope = rememberCoroutineScope()
    val snack = remember { SnackbarHostState() }
    var d by remember { mutableStateOf<JSONObject?>(null) }
    var hata by remember { mutableStateOf("") }
    // True while the approval request runs. It disables the approve button so the invoice cannot
    // be sent twice at once.
    var bekle by remember { mutableStateOf(false) }
    // Controls the confirmation dialog. The bottom button only sets it; the request is sent from
    // the dialog.
    var onay by remember { mutableStateOf(false) }
    // Holds only the items the user edited. Items missing from the map show the server's adet and
    // are left out of the approval payload.
    val stok = remember { mutableStateMapOf<Int, Int>() }   // kalem id → stoğa girecek adet
    // The item whose quantity is being edited. A non-null value shows the numpad dialog at the
    // bottom of this function.
    var numpadK by remember { mutableStateOf<JSONObject?>(null) }
    fun yukle() {
        scope.launch {
            // Failures go into hata, which takes precedence over loaded content in the body below;
            // it is cleared before each attempt, so a retry that succeeds shows the invoice.
            try { hata = ""; d = Api.call("alis", "get", query = "id=$id") } catch (e: Exception) { hata = e.message ?: "" }
        }
    }
    LaunchedEffect(id) { yukle() }
    val f = d?.optJSONObject("fatura")
    // Missing or unloaded items give an empty list, so the counts below stay at zero before
    // loading.
    val kalemler = d?.optJSONArray("kalemler")?.let { Api.objs(it) } ?: emptyList()
    val islendi = f?.optString("durum") == "islendi"
    // An item counts as unmatched when urun_id is 0 or missing, since optInt returns 0 for a
    // missing key.
    val eslesmeyen = kalemler.count { it.optInt("urun_id") == 0 }
    Scaffold(topBar = { UstBar(f?.optString("belge_no") ?: "Fatura", geri = { nav.popBackStack() }) },
        bottomBar = {
            if (f != null && !islendi && Session.isYonetici) {
                Row(Modifier.navigationBarsPadding().padding(horizontal = 14.dp, vertical = 8.dp)) {
                    Button(onClick = { onay = true }, enabled = !bekle,
                        modifier = Modifier.fillMaxWidth().height(50.dp),
                        shape = RoundedCornerShape(14.dp)) { Text("Onayla • ${Fmt.para(f.optDouble("toplam"))}") }
                }
            }
        }, snackbarHost = { SnackbarHost(snack) },
        containerColor = MaterialTheme.colorScheme.background) { pad ->
        when {
            // An error wins over any loaded invoice, so a failed reload hides the previous content
            // behind the retry box.
            hata.isNotEmpty() ->
                Box(Modifier.fillMaxSize().padding(pad).padding(20.dp), Alignment.Center) {
                    HataKutu(hata) { yukle() } }
            f == null -> Box(Modifier.padding(pad)) { Yukleniyor() }
            else -> LazyColumn(Modifier.padding(pad).padding(horizontal = 14.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                contentPadding = PaddingValues(bottom = 24.dp)) {
                val iptal = f.optInt("iptal") == 1
                item {
                    Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)) {
                        Column(Modifier.padding(12.dp)) {
                            Text(f.optString("tedarikci_ad", "—"), fontWeight = FontWeight.Bold, fontSize = 15.sp)
                            // An invoice with a blank sube_adi shows the session's branch name in
                            // its place.
                            Text(listOf(f.optString("belge_no"), Fmt.tarih(f.optString("tarih")),
                                f.optString("sube_adi").ifBlank { null } ?: Session.subeAdi).filter { it.isNotBlank() }
                                .joinToString("  •  "), fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                            HorizontalDivider(Modifier.padding(vertical = 8.dp))
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text("Toplam ${Fmt.para(f.optDouble("toplam"))}", fontWeight = FontWeight.Bold,
                                    fontSize = 16.sp)
                            }
                        }
                    }
                }
                // iptal is read once here and also gates per-item editing below.
                if (iptal) item {
                    Text("Bu fatura bulut tarafında İPTAL edilmiş — işlenemez, düzeltilirse yenisi gelir.",
                        fontSize = 12.sp, color = R.turuncu)
                }
                if (islendi) item {
                    Text("İşlendi — stok/fiyat/borç yansıdı; artık yeniden işlenemez.",
                        fontSize = 12.sp, color = R.yesil, fontWeight = FontWeight.SemiBold)
                }
                // The header shows how many items have no product match, for example "KALEMLER • 2
                // eşleşmeyen".
                item { Baslik(if (eslesmeyen > 0) "KALEMLER • $eslesmeyen eşleşmeyen" else "KALEMLER") }
                items(kalemler.size) { i ->
                    val k = kalemler[i]
                    // An item's quantity can be edited only on an unprocessed, uncancelled invoice
                    // and only when the item is matched to a product.
                    val duzenlenir = !islendi && !iptal && k.optInt("urun_id") > 0
                    // Null unless the user has set a quantity for this item id.
                    val girecek = stok[k.optInt("id")]
                    Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)) {
                        Column(Modifier.padding(10.dp)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Column(Modifier.weight(1f)) {
                                    Text(k.optString("ad"), fontWeight = FontWeight.SemiBold, fontSize = 13.sp,
                                        maxLines = 2)
                                    Text(listOf(if (k.optInt("urun_id") > 0) k.optString("satis_ad") else null,
                                        k.optString("barkod").ifBlank { null }, k.optString("kdv_etiket"))
                                        .filterNotNull().filter { it.isNotBlank() }.joinToString("  •  "),
                                        fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1)
                                }
                                // optDouble returns NaN for a missing key, and NaN > 0 is false,
                                // so a missing or non-positive total shows a dash.
                                Text(k.optDouble("toplam").let { if (it > 0) Fmt.para(it) else "—" },
                                    fontWeight = FontWeight.Bold, fontSize = 13.sp)
                            }
                            // Eşleşen kalemde stoğa girecek adet numpad ile değiştirilir
                            Row(Modifier.clickable(enabled = duzenlenir) { numpadK = k },
                                verticalAlignment = Alignment.CenterVertically) {
                                Spacer(Modifier.weight(1f))
                                // Shows the edited integer when one exists, otherwise the invoice
                                // quantity formatted by Fmt.miktar, followed by the unit.
                                Text("${girecek?.toString() ?: Fmt.miktar(k.optDouble("adet"))} ${k.optString("birim")}",
                                    fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                                if (duzenlenir) { Icon(Icons.Outlined.Edit, null, Modifier.size(14.dp), MaterialTheme.colorScheme.onSurfaceVariant) }
                                Text("  • ${k.optDouble("fiyat").let { if (it > 0) Fmt.para(it) else "—" }}",
                                    fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                            }
                        }
                    }
                }
            }
        }
    }
    if (onay) AlertDialog(onDismissRequest = { onay = false },
        confirmButton = {
            TextButton({
                // Closes the dialog before the request starts, so only the disabled button and
                // snackbar show progress.
                onay = false
                scope.launch {
                    bekle = true
                    try {
                        // Sends the invoice id and a stok object keyed by item id as a string. For
                        // example, editing item 42 to 5 sends {"invoice_id":7,"stok":{"42":5}}.
                        val r = Api.call("alis", "onayla", JSONObject().apply {
                            put("invoice_id", id)
                            put("stok", JSONObject().apply { stok.forEach { (kid, adet) -> put(kid.toString(), adet) } })
                        })
                        // Shows the server's msg text. An empty msg still produces a snackbar
                        // call.
                        snack.showSnackbar(r.optString("msg"))
                    } catch (e: Exception) {
                        snack.showSnackbar(e.message ?: "Onaylanamadı")
                    } finally { bekle = false }
                    // Reloads after success and after failure. A processed invoice then sets
                    // islendi, which removes the approve bar and the edit affordances.
                    yukle()
                }
            }) { Text("Onayla") }
        },
        dismissButton = { TextButton({ onay = false }) { Text("Vazgeç") } },
        title = { Text("e-Faturayı Onayla") },
        text = { val girer = kalemler.size - eslesmeyen
            val sube = f?.optString("sube_adi")?.takeUnless { it.isBlank() || it == "null" } ?: Session.subeAdi
            Text("$girer eşleşen kalem $sube stoğuna girilecek; fatura " +
                "tutarı firmaya borç yazılacak." +
                if (eslesmeyen > 0) "\n\n$eslesmeyen eşleşmeyen kalem atlanır." else "")
        })
    // The dialog shows while numpadK is set. Both dismiss and action clear it.
    numpadK?.let { k ->
        NumpadDialog(title = "Stoğa girecek adet — ${k.optString("ad")}",
            hint = "", ondalik = 0, birim = "",
            onDismiss = { numpadK = null },
            action = { a, _ ->
                if (a > 0) stok[k.optInt("id")] = a.toInt()
                numpadK = null
            })
    }
}

/** Tedarikçi (firma) listesi. */
@Composable
fun FirmsScreen(nav: NavHostController) {
    // FirmsScreen lists suppliers with their tax number, e-document type and invoice totals.
    val scope = rememberCoroutineScope()
    // A null value means not loaded yet. It becomes a list, possibly empty, after a successful
    // call.
    val rows = remember { mutableStateOf<List<JSONObject>?>(null) }
    var hata by remember { mutableStateOf("") }
    // Keyed on Unit, so it loads once while this screen stays in the composition. This error box
    // has no retry action.
    LaunchedEffect(Unit) {
        // A reply without a "firmalar" array yields an empty list, so the screen shows "0 firma"
        // and no rows.
        try { rows.value = Api.call("alis", "firmalar").optJSONArray("firmalar")?.let { Api.objs(it) } ?: emptyList() }
        catch (e: Exception) { hata = e.message ?: "" }
    }
    Scaffold(topBar = { UstBar("Firmalar (Tedarikçiler)", geri = { nav.popBackStack() }) },
        containerColor = MaterialTheme.colorScheme.background) { pad ->
        val fr = rows.value
        when {
            hata.isNotEmpty() -> HataKutu(hata)
            fr == null -> Yukleniyor()
            else -> LazyColumn(Modifier.padding(pad).padding(horizontal = 14.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                contentPadding = PaddingValues(bottom = 24.dp)) {
                item { Text("${fr.size} firma", fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(top = 4.dp)) }
                items(fr) { f ->
                    Card(Modifier.fillMaxWidth(),
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)) {
                        Column(Modifier.padding(12.dp)) { FirmDetailContent(f) }
                    }
                }
            }
        }
    }
}

/** Firma kartının gövdesi: ad, vkn ve e-belge türü, fatura/irsaliye sayıları ve toplam. */
@Composable
internal fun ColumnScope.FirmDetailContent(f: JSONObject) {
    Text(f.optString("ad"), fontWeight = FontWeight.Bold, fontSize = 14.sp, maxLines = 1)
    // A blank vkn shows as "—". e_belge equal to "EFATURA" shows
    // "e-Fatura", and any other value shows "e-Arşiv".
    Text(listOf("vkn ${f.optString("vkn").ifBlank { "—" }}",
        if (f.optString("e_belge") == "EFATURA") "e-Fatura" else "e-Arşiv")
        .filter { it.isNotBlank() }.joinToString("  •  "),
        fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
    // Counts use optInt, so a supplier without fatura or irsaliye fields
    // shows 0 for each.
    Text("${f.optInt("fatura")} fatura • ${f.optInt("irsaliye")} irsaliye • " +
        Fmt.para(f.optDouble("toplam")), fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
}
