/*
 * Production (üretim) screen: owns every state the body, the bottom buttons and the dialogs share.
 * Raw (çiğ) inputs and cooked (pişmiş) outputs are picked from uretim/tanim, confirmed with
 * uretim/save; waste goes to uretim/fire with one of the fixed reasons; a record is cancelled with
 * uretim/iptal; the report tab reads uretim/ozet.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import com.ralvinia.pos.data.Katalog
import com.ralvinia.pos.data.Session
import com.ralvinia.pos.net.Api

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.json.JSONObject

import kotlin.math.floor

/** Fire nedenleri (uretim/fire "neden" alanına metin olarak gider). */
private val nedenler = listOf("Yanma", "Bozulma", "Düşme / dökülme", "Tarihi geçti", "Diğer")

/**
 * All screen state lives here and is handed to the body, the buttons and the dialogs. Several
 * dialogs can be driven by their own nullable state, and each opens when its value is set.
 */
@Composable
fun UretimScreen(nav: NavHostController) {
    val scope = rememberCoroutineScope()
    val snack = remember { SnackbarHostState() }
    val sekmeler = listOf("Üretim", "Fire", "Rapor")
    val sekme = remember { mutableIntStateOf(0) }
    // Null until the first load, which separates "not loaded yet" from "no raw products defined".
    val cig = remember { mutableStateOf<List<PUrun>?>(null) }
    val pismis = remember { mutableStateOf<List<PUrun>>(emptyList()) }
    val kayitlar = remember { mutableStateOf<List<JSONObject>>(emptyList()) }
    val hata = remember { mutableStateOf("") }
    val giren = remember { mutableStateListOf<PSatir>() }
    val cikan = remember { mutableStateListOf<PSatir>() }
    // The key is "giren", "cikan", "fire" or "duzenle:<index>", and it selects what the numpad
    // result updates.
    val miktarSor = remember { mutableStateOf<Pair<String, PUrun>?>(null) }
    // Names the open picker: "giren", "cikan" or any other value for waste. Null means the picker
    // is closed.
    val sec = remember { mutableStateOf<String?>(null) }
    // Holds the id of the record waiting for cancel confirmation.
    val iptalSor = remember { mutableStateOf<Int?>(null) }
    val fireUrun = remember { mutableStateOf<PUrun?>(null) }
    val fireMiktar = remember { mutableDoubleStateOf(0.0) }
    val fireNeden = remember { mutableIntStateOf(0) }
    val rapor = remember { mutableStateOf<JSONObject?>(null) }
    val onay = remember { mutableStateOf(false) }
    val fireOnay = remember { mutableStateOf(false) }
    val bekle = remember { mutableStateOf(false) }
    // Runs once on entry and loads the definitions and the record list into the given states.
    LaunchedEffect(Unit) { yukle(scope, hata, cig, pismis, kayitlar) }
    // The report loads when its tab is open and nothing is loaded (a save or cancel clears it).
    LaunchedEffect(sekme.intValue, rapor.value) { if (sekme.intValue == 2 && rapor.value == null) raporYukle(snack, rapor) }

    // Çiğ kg: kg rows as they are, piece rows by their nominal grams. Output split into kg and pieces.
    val gKg = giren.sumOf { if (it.urun.kg) it.miktar else it.miktar * it.urun.nominalGr / 1000.0 }
    // Output weight counts kg rows only; piece rows are counted separately in cAd.
    val cKg = cikan.filter { it.urun.kg }.sumOf { it.miktar }
    val cAd = cikan.filter { !it.urun.kg }.sumOf { it.miktar }
    // Pieces the raw weight should give by the first piece output's nominal grams.
    val beklenen = cikan.firstOrNull { !it.urun.kg && it.urun.nominalGr > 0 }?.let { floor(gKg * 1000 / it.urun.nominalGr) }
    // True only when an expected count exists and fewer pieces than that are entered.
    val eksikAdet = beklenen != null && cAd < beklenen
    // If any piece output exists, the yield is pieces per raw kg, for example 35 / 3.5 = 10.
    // Otherwise it is a weight percent, for example 2.8 / 3.5 · 100 = 80. A non-positive raw
    // weight shows "—".
    val ozet = if (giren.isEmpty() || cikan.isEmpty()) "Çiğ ve pişmiş ürün ekleyin"
        else "Verim " + verimYazi(if (gKg <= 0) null else if (cAd > 0) cAd / gKg else cKg / gKg * 100, if (cAd > 0) "adet" else "kg") +
            (beklenen?.let { " · beklenen ${Fmt.sayi(it, 0)} adet" } ?: "")

    // The bottom bar gets the states that decide when saving is allowed and that open the confirm
    // dialogs. The body gets every list and the derived totals.
    Scaffold(
        topBar = { UstBar("Üretim", { nav.popBackStack() }) },
        snackbarHost = { UretimScreenSnackbar(snack) },
        bottomBar = { UretimScreenButtons(cig, giren, cikan, sekme, onay, bekle, fireOnay, fireUrun, fireMiktar) },
        containerColor = MaterialTheme.colorScheme.background
    ) { pad ->
        UretimScreenBody(sekmeler, scope, eksikAdet, ozet, gKg, cKg, cAd, sekme, cig, hata, pismis, kayitlar, giren,
            miktarSor, sec, cikan, iptalSor, nedenler, fireUrun, fireMiktar, fireNeden, rapor, pad)
    }

    // — Ürün seçici: giren → çiğ, cikan → pişmiş, fire → hepsi
    sec.value?.let { hedef ->
        val liste = when (hedef) { "giren" -> cig.value.orEmpty(); "cikan" -> pismis.value; else -> cig.value.orEmpty() + pismis.value }
        // The picker has no confirm button: tapping a product inside the list makes the choice and
        // closes it.
        AlertDialog(
            onDismissRequest = { sec.value = null },
            confirmButton = {},
            dismissButton = { TextButton({ sec.value = null }) { Text("Kapat") } },
            title = { Text(if (hedef == "giren") "Çiğ ürün seçin" else if (hedef == "cikan") "Pişmiş ürün seçin" else "Fire ürünü seçin") },
            text = {
                if (liste.isEmpty()) Text("Tanımlı ürün yok", color = MaterialTheme.colorScheme.onSurfaceVariant)
                else UretimScreenList(liste, hedef, sec, fireUrun, fireMiktar, miktarSor)
            }
        )
    }
    // — Miktar: "giren"/"cikan" adds or replaces the product's row, "fire" sets the waste amount.
    miktarSor.value?.let { (k, u) ->
        NumpadDialog("${u.ad} — ${if (u.kg) "kg" else "adet"}", "", ondalik = if (u.kg) 3 else 0, onay = { v, _ ->
            miktarSor.value = null
            when {
                // A waste amount is stored whatever its value, zero included, because this branch
                // comes before the v <= 0 check.
                k == "fire" -> fireMiktar.doubleValue = v
                // Zero or negative amounts for rows are dropped; the dialog has already been
                // closed above.
                v <= 0 -> {}
                // Replaces the output row at the given position with this product and amount.
                k.startsWith("duzenle:") -> cikan[k.substringAfter(":").toInt()] = PSatir(u, v)
                else -> (if (k == "giren") giren else cikan).let { l ->
                    val i = l.indexOfFirst { it.urun.id == u.id }
                    // An existing row of the same product takes the new amount instead of having
                    // it added, and a new product is appended at the end.
                    if (i >= 0) l[i] = PSatir(u, v) else l.add(PSatir(u, v))
                }
            }
        }, iptal = { miktarSor.value = null })
    }
    // bekle is set before the coroutine starts, so the wait state is already on when the save
    // request begins.
    if (onay.value) AlertDialog(
        onDismissRequest = { onay.value = false },
        confirmButton = {
            TextButton({
                onay.value = false; bekle.value = true
                // The screen's scope is handed on as well, presumably for reloading after the
                // save.
                scope.launch { kaydet(giren, cikan, snack, rapor, scope, hata, cig, pismis, kayitlar, bekle) }
            }) { Text("Onayla") }
        },
        dismissButton = { TextButton({ onay.value = false }) { Text("Vazgeç") } },
        title = { Text("Üretimi onayla") },
        text = { Text("$ozet\n\nÇiğ ürünler stoktan düşülecek, pişmiş ürünler stoğa eklenecek.") }
    )
    // The waste dialog shows only when a product is chosen and confirmation was requested; closing
    // it keeps the chosen product.
    fireUrun.value?.takeIf { fireOnay.value }?.let { u ->
        AlertDialog(
            onDismissRequest = { fireOnay.value = false },
            confirmButton = {
                TextButton({
                    fireOnay.value = false; bekle.value = true
                    scope.launch { uretimScreenFireKaydet(u, nedenler, snack, fireMiktar, fireNeden, fireUrun, rapor, scope, hata, cig, pismis, kayitlar, bekle) }
                }) { Text("Kaydet") }
            },
            dismissButton = { TextButton({ fireOnay.value = false }) { Text("Vazgeç") } },
            title = { Text("Fire kaydı") },
            text = { Text("${u.ad} · ${Fmt.miktar(fireMiktar.doubleValue, u.birim)} · ${nedenler[fireNeden.intValue]}\n\nStoktan düşülecek.") }
        )
    }
    iptalSor.value?.let { id ->
        AlertDialog(
            onDismissRequest = { iptalSor.value = null },
            confirmButton = {
                TextButton({
                    // The id is cleared first so the dialog closes at once, while the request runs
                    // with the captured id.
                    iptalSor.value = null
                    scope.launch { uretimIptal(id, snack, rapor, scope, hata, cig, pismis, kayitlar) }
                }) { Text("İptal et", color = R.kirmizi) }
            },
            dismissButton = { TextButton({ iptalSor.value = null }) { Text("Vazgeç") } },
            title = { Text("Kaydı iptal et") },
            text = { Text("Bu üretim kaydı iptal edilecek ve stok hareketleri geri alınacak.") }
        )
    }
}

/** Kaydı iptal eder (uretim/iptal), sonra kataloğu ve listeyi yeniler. */
private suspend fun uretimIptal(
    id: Int, snack: SnackbarHostState, rapor: MutableState<JSONObject?>, scope: CoroutineScope,
    hata: MutableState<String>, cig: MutableState<List<PUrun>?>, pismis: MutableState<List<PUrun>>,
    kayitlar: MutableState<List<JSONObject>>
) {
    // Any failure of the cancel call skips every step below and shows the error message instead.
    try {
        Api.call("uretim", "iptal", Api.obj("id" to id, "sube_id" to Session.subeId))
        // Clearing the report makes the report effect load it again when the report tab is open.
        rapor.value = null
        // A failed catalog refresh is ignored, so the cancel still counts as done.
        runCatching { Katalog.yenile() }
        // Reloads the definitions and the record list, so the cancelled record appears with its
        // new state.
        yukle(scope, hata, cig, pismis, kayitlar)
        snack.showSnackbar("Kayıt iptal edildi")
    } catch (e: Exception) { snack.showSnackbar(e.message ?: "Hata") }
}

/** Ürün seçicide bir satıra dokunulunca: seçiciyi kapatır, fire ise ürünü seçer, miktarı sorar. */
internal fun uretimScreenItemClick(
    hedef: String, u: PUrun, sec: MutableState<String?>, fireUrun: MutableState<PUrun?>,
    fireMiktar: MutableDoubleState, miktarSor: MutableState<Pair<String, PUrun>?>
) {
    // Waste starts again from 0, so an amount from an earlier product is not carried over.
    sec.value = null
    if (hedef == "fire") { fireUrun.value = u; fireMiktar.doubleValue = 0.0 }
    // The picker key is passed on as the numpad key, so the numpad knows which list or field to
    // update.
    miktarSor.value = hedef to u
}

/**
 * Missing numeric fields fall back to 0 or 0.0, and a missing name or unit to org.json's optString
 * default.
 */
internal fun JSONObject.pUrun() = PUrun(
    optInt("id"), optString("ad"), optString("birim"), optDouble("stok", 0.0), optDouble("alis", 0.0), optInt("nominal_gr")
)

/** Sayı alanı; yok, null ya da sayı değilse null. */
internal fun sayiYa(o: JSONObject, k: String): Double? = o.optDouble(k).takeUnless { it.isNaN() }

/** Verim metni: "kg" → "%75,00" (pişmiş/çiğ kg), "adet" → "12,50 ad/kg" (çiğ kg başına adet). */
internal fun verimYazi(v: Double?, tur: String): String = when {
    // Null happens when there is no raw weight to divide by.
    v == null -> "—"
    tur == "adet" -> "${Fmt.sayi(v)} ad/kg"
    else -> "%${Fmt.sayi(v)}"
}

/** Giren/çıkan satırı: ad, miktar (dokununca değiştir) ve sil. */
@Composable
internal fun SatirUretim(s: PSatir, onMiktar: () -> Unit, onSil: () -> Unit) {
    // The name takes the free width. Tapping the amount and tapping "×" call different callbacks.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(s.urun.ad, Modifier.weight(1f))
        TextButton(onClick = onMiktar) { Text(Fmt.miktar(s.miktar, s.urun.birim)) }
        // Delete is a clickable gray text, not a button.
        Text("×", color = Color(0xFF999999), modifier = Modifier.padding(horizontal = 6.dp).clickable { onSil() })
    }
}

/**
 * Shown when the branch has no products marked as raw or cooked.
 */
@Composable
internal fun TanimEksik() {
    Kart(padding = 12.dp) {
        Text("Üretim tanımı eksik", fontWeight = FontWeight.SemiBold, color = R.turuncu)
        Text("Bu şubede çiğ veya pişmiş olarak işaretli ürün yok.", fontSize = 12.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/**
 * Shown in place of the record list when there are no records.
 */
@Composable
internal fun BosKayit() {
    Text("Henüz üretim kaydı yok", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
}

/**
 * A record counts as cancelled only when "iptal" is 1. Cancelled records get no cancel button.
 */
@Composable
internal fun KayitSatiri(kayit: JSONObject, iptalSor: MutableState<Int?>) {
    val iptal = kayit.optInt("iptal") == 1
    Kart(padding = 12.dp) {
        // A record without a "kalemler" array is shown with no items.
        UretimKartIcerik(kayit, kayit.optJSONArray("kalemler")?.let { Api.objs(it) } ?: emptyList(), iptal)
        if (!iptal) UretimScreenIptalButton(kayit, iptalSor)
    }
}

/**
 * Title and explanation shown above the waste form.
 */
@Composable
internal fun FireBaslik() {
    Text("Fire kaydı", fontWeight = FontWeight.Bold, fontSize = 16.sp)
    Text("Yanan, bozulan ya da dökülen ürünü nedeniyle stoktan düşer.", fontSize = 12.sp,
        color = MaterialTheme.colorScheme.onSurfaceVariant)
}

/**
 * Heading of the report tab's yield section.
 */
@Composable
internal fun RaporBaslik() { Baslik("Verim") }

/**
 * Shown when the report has no yield data.
 */
@Composable
internal fun BosVerim() {
    Text("Henüz verim verisi yok", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
}

/**
 * Heading of the cooked-product balance section, slightly spaced from what comes before it.
 */
@Composable
internal fun DengeBaslik() { Baslik("Pişmiş ürün dengesi", Modifier.padding(top = 6.dp)) }

/**
 * Closing note explaining the two yield measures and that cancelled records are not counted.
 */
@Composable
internal fun RaporSon() {
    Text("Verim: kg ürünlerde pişmiş/çiğ ağırlık yüzdesi, adet ürünlerde çiğ kg başına adet. İptal edilen kayıtlar sayılmaz.",
        fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
}
