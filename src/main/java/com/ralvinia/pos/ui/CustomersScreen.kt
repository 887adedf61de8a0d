/*
 * Customer list, the new/edit customer form and a customer's account screen (balance, movements,
 * cash collection). The list comes from the catalog; the account is loaded with customers/get.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.People
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import com.ralvinia.pos.data.Katalog
import com.ralvinia.pos.data.Musteri
import com.ralvinia.pos.net.Api

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Shows the catalog's customers filtered by the search text. A plus action in the top bar opens an
 * empty customer form. Each row is drawn by MusteriItemContent from the filtered list and its
 * index.
 */
@Composable
fun CustomersScreen(nav: NavHostController) {
    // Kept as a MutableState object, not a delegated var, because the same object is handed to
    // CustomersTopBarAction and read at the bottom to open the form.
    val yeni = remember { mutableStateOf(false) }
    var q by remember { mutableStateOf("") }
    // Reading surum makes the list follow every catalog reload (e.g. after a save).
    val liste = remember(Katalog.surum.value, q) {
        // A blank query keeps every customer. Otherwise the trimmed query is matched against the
        // name ignoring case, or against the phone as a plain substring. For example, " ali "
        // matches "Ali Veli", and "0532" matches any phone containing it.
        Katalog.musteriler.filter { q.isBlank() || it.ad.contains(q.trim(), true) || it.telefon.contains(q.trim()) }
    }
    Scaffold(
        topBar = { UstBar("Müşteriler", { nav.popBackStack() }) { CustomersTopBarAction(yeni) } },
        containerColor = MaterialTheme.colorScheme.background
    ) { pad ->
        Column(Modifier.padding(pad).padding(horizontal = 14.dp)) {
            OutlinedTextField(q, { q = it }, Modifier.fillMaxWidth(), placeholder = { Text("Ad veya telefon ara") },
                singleLine = true, shape = RoundedCornerShape(12.dp))
            Spacer(Modifier.height(8.dp))
            // An empty result shows the Bos placeholder instead of the list, both when the catalog
            // has no customers and when the query matches none.
            if (liste.isEmpty()) Bos("Müşteri bulunamadı", Icons.Outlined.People)
            else LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp), contentPadding = PaddingValues(bottom = 20.dp)) {
                // Rows are addressed by position with no key, so MusteriItemContent receives the
                // whole filtered list plus the index to read from.
                items(liste.size) { MusteriItemContent(liste, nav, it) }
            }
        }
    }
    // A null customer makes the form a new-customer form. Both dismissing and saving only close it
    // here.
    if (yeni.value) MusteriFormDialog(null, { yeni.value = false }) { yeni.value = false }
}

/**
 * Draws one customer card with name, phone and price type on the left and the balance on the
 * right. Tapping the card runs onClick.
 */
@Composable
fun MusteriSatir(m: Musteri, onClick: () -> Unit) {
    Kart(padding = 12.dp, onClick = onClick) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(m.ad, fontWeight = FontWeight.SemiBold)
                // A blank phone is shown as "—". Price type 2 appends " · Fiyat 2", so a customer
                // with no phone and type 2 reads "— · Fiyat 2".
                Text(m.telefon.ifBlank { "—" } + if (m.fiyatTipi == 2) " · Fiyat 2" else "",
                    fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // Balances above 0.009 are red and all others green. So 0.01 is red, while 0.0, 0.005
            // and any negative balance are green.
            Tutar(m.bakiye, fontSize = 15, renk = if (m.bakiye > 0.009) R.kirmizi else R.yesil)
        }
    }
}

/** Yeni müşteri (musteri == null) veya düzenleme formu. */
@Composable
fun MusteriFormDialog(musteri: Musteri?, onKapat: () -> Unit, onKaydet: suspend () -> Unit) {
    val scope = rememberCoroutineScope()
    // These states are remembered without keys, so the fields take musteri's values only on first
    // composition. Later changes to musteri don't reset what was typed.
    val ad = remember { mutableStateOf(musteri?.ad ?: "") }
    val tel = remember { mutableStateOf(musteri?.telefon ?: "") }
    // The switch starts on only when the existing customer's fiyatTipi is 2. A new customer (null)
    // starts with it off.
    val f2 = remember { mutableStateOf(musteri?.fiyatTipi == 2) }
    // Error text handed to the save button. It appears under the fields whenever it is non-empty.
    val hata = remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onKapat,
        confirmButton = { MusteriFormDialogSaveButton(scope, musteri, onKaydet, ad, hata, tel, f2) },
        dismissButton = { TextButton(onKapat) { Text("İptal") } },
        title = { Text(if (musteri == null) "Yeni müşteri" else "Müşteriyi düzenle") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(ad.value, { ad.value = it }, label = { Text("Ad") }, singleLine = true)
                OutlinedTextField(tel.value, { tel.value = it }, label = { Text("Telefon") }, singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Switch(f2.value, { f2.value = it }); Spacer(Modifier.width(8.dp)); Text("Fiyat 2")
                }
                if (hata.value.isNotEmpty()) Text(hata.value, color = MaterialTheme.colorScheme.error)
            }
        }
    )
}

/** Müşteri kartını ve cari hareketlerini (customers/get) d'ye yükler; hata mesajı hata'ya. */
fun customerScreenYukle(scope: CoroutineScope, id: Int, d: MutableState<JSONObject?>, hata: MutableState<String>) {
    // Runs in the caller's scope. The old error is cleared first so a retry hides it. On failure d
    // keeps its previous value and only hata changes, falling back to "Hata" when the exception
    // has no message.
    scope.launch {
        try {
            hata.value = ""
            d.value = Api.call("customers", "get", query = "id=$id")
        } catch (e: Exception) { hata.value = e.message ?: "Hata" }
    }
}

@Composable
fun CustomerScreen(nav: NavHostController, id: Int) {
    val scope = rememberCoroutineScope()
    val snack = remember { SnackbarHostState() }
    val d = remember { mutableStateOf<JSONObject?>(null) }
    val hata = remember { mutableStateOf("") }
    val duzen = remember { mutableStateOf(false) }
    var tahsilat by remember { mutableStateOf(false) }
    // Loads the account once per id. A different id triggers a fresh customers/get.
    LaunchedEffect(id) { customerScreenYukle(scope, id, d, hata) }
    // The catalog copy is re-read whenever the catalog version changes. It is null when the id is
    // not in musteriMap.
    val musteri = remember(Katalog.surum.value) { Katalog.musteriMap[id] }
    // Stays null until the load finishes, or when the response has no "musteri" object.
    val m = d.value?.optJSONObject("musteri")
    // The server's balance wins; until it arrives the catalog's copy is shown.
    val bakiye = m?.optDouble("bakiye")?.takeUnless { it.isNaN() } ?: musteri?.bakiye ?: 0.0
    Scaffold(
        topBar = {
            UstBar(m?.optString("ad")?.ifBlank { null } ?: musteri?.ad ?: "Müşteri", { nav.popBackStack() }) {
                // The edit button appears only for customers found in the catalog, because the
                // edit form needs a Musteri to start from.
                if (musteri != null) CustomerEditButton(duzen)
            }
        },
        snackbarHost = { SnackbarHost(snack) },
        bottomBar = {
            Button({ tahsilat = true }, Modifier.fillMaxWidth().navigationBarsPadding().padding(14.dp).height(50.dp),
                shape = RoundedCornerShape(14.dp)) { Text("Tahsilat al", fontSize = 16.sp, fontWeight = FontWeight.Bold) }
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { pad -> CustomerScreenBody(bakiye, m, scope, id, hata, d, pad) }
    // The dialog closes on every confirm. Only a positive amount starts customerPayment, so 0 is
    // ignored without a request.
    if (tahsilat) NumpadDialog("Tahsilat (nakit) — ₺", "", onay = { v, _ ->
        tahsilat = false
        if (v > 0) scope.launch { customerPayment(id, v, snack, scope, d, hata) }
    }, iptal = { tahsilat = false })
    // Needs both the flag and a catalog customer. Saving closes the form and reloads the account
    // so the title and balance reflect the edit.
    if (duzen.value && musteri != null) MusteriFormDialog(musteri, { duzen.value = false }) {
        duzen.value = false; customerScreenYukle(scope, id, d, hata)
    }
}

/** Yüklenirken gösterilen n gri satır. */
@Composable
fun CustomersSkeleton(n: Int) {
    // Placeholder column of n rounded 56dp bars. An n of zero draws nothing.
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        repeat(n) {
            Box(Modifier.fillMaxWidth().height(56.dp)
                .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(18.dp)))
        }
    }
}
