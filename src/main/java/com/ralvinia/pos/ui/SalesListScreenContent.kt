/*
 * Shows a sales list screen driven entirely by the MutableState holders passed in: the date range
 * writes into bas and bit, the error box retries through yukle with the same holders, and rows
 * decides between a loading indicator and the list. Because yukle receives these holders, the rows
 * or error it stores cause recomposition of this content. Tapping an item stores that receipt in
 * detay.
 */
package com.ralvinia.pos.ui

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.ralvinia.pos.net.Api
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class SalesListScreenContent(
    private val scope: CoroutineScope,
    private val bas: MutableState<String>,
    private val bit: MutableState<String>,
    private val hata: MutableState<String>,
    private val rows: MutableState<List<JSONObject>?>,
    private val detay: MutableState<JSONObject?>
) {
    @Composable
    operator fun invoke(pad: PaddingValues) {
        Column(Modifier.padding(pad).padding(horizontal = 14.dp)) {
            TarihAralik(bas.value, bit.value) { a, b -> bas.value = a; bit.value = b }
            Spacer(Modifier.height(8.dp))
            // Retry passes the same state objects, so a successful load replaces rows in place.
            if (hata.value.isNotEmpty()) HataKutu(hata.value) { yukle(scope, hata, bas, bit, rows) }
            val r = rows.value
            // A null rows value means nothing is loaded yet; the spinner is hidden while an error
            // is shown, so the two never appear together.
            if (r == null) { if (hata.value.isEmpty()) Yukleniyor() }
            else {
                // Refund receipts are subtracted from the total
                val toplam = r.sumOf { (if (it.optInt("iade") == 1) -1 else 1) * it.optDouble("genel_toplam") }
                // The count includes refund receipts, e.g. sales of 100 and 30 plus a 20 refund
                // show 3 fiş and a total of 110.
                Text("${r.size} fiş · ${Fmt.para(toplam)}", fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
                    color = MaterialTheme.colorScheme.onSurfaceVariant)
                LazyColumn(contentPadding = PaddingValues(top = 6.dp, bottom = 24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Tapping a row loads its receipt into detay.
                    items(r) { s -> SalesItemContent(s, scope, detay) }
                }
            }
        }
    }
}

// Seçili aralığın satışlarını (en çok 200 fiş) rows'a yükler; hata mesajı hata'ya yazılır.
internal fun yukle(scope: CoroutineScope, hata: MutableState<String>, bas: MutableState<String>,
                   bit: MutableState<String>, rows: MutableState<List<JSONObject>?>) {
    val aralik = bas.value to bit.value
    scope.launch {
        try {
            hata.value = ""
            val r = ilkDizi(Api.call("sales", "list", query = "bas=${bas.value}&bit=${bit.value}&limit=200" + subeQ()))
            // A reply for a range that is no longer selected is dropped.
            if (aralik == bas.value to bit.value) rows.value = r
        } catch (e: Exception) { hata.value = e.message ?: "" }
    }
}

// Satış listesi: fiş sayısı ve iadeler düşülmüş toplam; fişe dokununca detay alt sayfası ve paylaşım
@Composable
fun SatisListesi(nav: NavHostController) {
    val scope = rememberCoroutineScope(); val ctx = LocalContext.current
    val bas = remember { mutableStateOf(Fmt.ymd()) }
    val bit = remember { mutableStateOf(Fmt.ymd()) }
    val hata = remember { mutableStateOf("") }
    val rows = remember { mutableStateOf<List<JSONObject>?>(null) }
    val detay = remember { mutableStateOf<JSONObject?>(null) }
    LaunchedEffect(bas.value, bit.value) {
        if (bas.value.length == 10 && bit.value.length == 10) yukle(scope, hata, bas, bit, rows)
    }
    Scaffold(topBar = { UstBar("Satışlar", { nav.popBackStack() }) },
        containerColor = MaterialTheme.colorScheme.background) { pad ->
        SalesListScreenContent(scope, bas, bit, hata, rows, detay)(pad)
    }
    detay.value?.let { r ->
        val sat = r.optJSONObject("satis") ?: JSONObject()
        val kal = r.optJSONArray("kalemler")?.let { Api.objs(it) } ?: emptyList()
        val ode = r.optJSONArray("odemeler")?.let { Api.objs(it) } ?: emptyList()
        AltSayfa("Fiş ${sat.optString("fis_no")}", { detay.value = null }, {
            Button(onClick = {
                val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, fisMetin(sat, kal, ode))
                ctx.startActivity(Intent.createChooser(intent, "Fişi paylaş"))
            }, Modifier.fillMaxWidth().height(50.dp), shape = RoundedCornerShape(14.dp)) { Text("Fişi Paylaş") }
        }) {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                Kart { SalesListItemDetails(sat) }
                Spacer(Modifier.height(8.dp))
                Kart { SalesDetailContent(kal, sat, ode) }
                Spacer(Modifier.height(16.dp))
            }
        }
    }
}
