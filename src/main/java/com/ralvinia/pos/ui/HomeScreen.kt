/*
 * Summary (ozet) screen: loads this month's and last month's same-period totals from reports/daily and
 * today's payment split from reports/payments for the active branch, and shows them in the "Bu ay" card.
 * The eye toggle flips Session.gizli, which masks every amount.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import com.ralvinia.pos.data.Session
import com.ralvinia.pos.net.Api

import java.util.Calendar

import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Greeting, branch title and a hide/show toggle sit above the month card. A load error replaces
 * the card with a retry box, and until this month's totals arrive a loading indicator is shown.
 */
@Composable
fun HomeScreen(nav: NavHostController) {
    val scope = rememberCoroutineScope()
    // Local copy of Session.gizli so that toggling recomposes this screen. It is read once on
    // first composition and written back to Session on each toggle.
    val gizli = remember { mutableStateOf(Session.gizli) }
    var buAy by remember { mutableStateOf<JSONObject?>(null) }
    var gecenAy by remember { mutableStateOf<JSONObject?>(null) }
    // Kept as a MutableState object because it is handed whole to BuAyKartIcerik.
    val bugun = remember { mutableStateOf<JSONObject?>(null) }
    var hata by remember { mutableStateOf("") }

    // Bu ay: ayın 1'i → bugün; geçen ay: geçen ayın 1'i → aynı gün (ay kısaysa ayın sonu); ödemeler: bugün.
    fun yukle() {
        // The three requests run one after another in the screen's scope. Any failure stops the
        // rest and sets hata.
        scope.launch {
            try {
                hata = ""
                // The branch filter is added only when a branch is selected (subeId > 0).
                // Otherwise the reports cover no specific branch.
                val sube = if (Session.subeId > 0) "&sube_id=${Session.subeId}" else ""
                val c = Calendar.getInstance()
                val gun = Fmt.ymd(c.time)
                // Relies on Fmt.ymd ending in a two-digit day. The first eight characters are kept
                // and the day is replaced by "01", which is also why the day number is later read
                // with takeLast(2).
                val ayBas = gun.take(8) + "01"
                // Moving to day 1 first and then back one month leaves c on the first of last
                // month, which becomes gecenBas.
                c.set(Calendar.DAY_OF_MONTH, 1); c.add(Calendar.MONTH, -1)
                val gecenBas = Fmt.ymd(c.time)
                // The end day is today's day clamped to last month's length. For example, on the
                // 31st, when last month has 30 days, it ends on the 30th; on the 15th it ends on
                // the 15th.
                c.set(Calendar.DAY_OF_MONTH, minOf(gun.takeLast(2).toInt(), c.getActualMaximum(Calendar.DAY_OF_MONTH)))
                val gecenBit = Fmt.ymd(c.time)
                // A missing "ozet" becomes an empty object, so the card still shows for this
                // month. Last month's "ozet" may stay null.
                val bu = Api.call("reports", "daily", query = "bas=$ayBas&bit=$gun$sube").optJSONObject("ozet") ?: JSONObject()
                val gecen = Api.call("reports", "daily", query = "bas=$gecenBas&bit=$gecenBit$sube").optJSONObject("ozet")
                val od = Api.call("reports", "payments", query = "bas=$gun&bit=$gun$sube")
                // States are assigned only after all three calls succeed, with buAy last. A failed
                // reload therefore leaves the previous totals in place.
                gecenAy = gecen; bugun.value = Api.obj("odeme" to od.optJSONArray("odemeler")); buAy = bu
            } catch (e: Exception) { hata = e.message ?: "Hata" }
        }
    }
    // Loads once when the screen enters composition. After that only the error box's retry calls
    // yukle again.
    LaunchedEffect(Unit) { yukle() }

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).statusBarsPadding().padding(horizontal = 16.dp),
    ) {
        Row(Modifier.padding(top = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("${Fmt.selam()},", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 17.sp)
                Text(subeBasligi(), style = MaterialTheme.typography.headlineMedium)
            }
            // Göz: tutarları gizle / göster (Session.gizli'de saklanır).
            IconButton(onClick = { gizli.value = !gizli.value; Session.gizli = gizli.value }) {
                // The icon shows the current state, and the description names the action a tap
                // will take.
                Icon(if (gizli.value) Icons.Outlined.VisibilityOff else Icons.Outlined.Visibility,
                    if (gizli.value) "Tutarları göster" else "Tutarları gizle")
            }
        }
        Spacer(Modifier.height(16.dp))
        val v = buAy
        // An error takes priority over both the loading indicator and the card. Retrying clears it
        // at the start of yukle.
        if (hata.isNotEmpty()) HataKutu(hata) { yukle() }
        else if (v == null) Yukleniyor()
        else Kart { with(BuAyKartIcerik(v, gecenAy, gizli, bugun)) { Content() } }
        Spacer(Modifier.height(80.dp))
    }
}

/** Renkli nokta, etiket ve tutar (ödeme dağılımı açıklaması). */
@Composable
fun Nokta(renk: Color, etiket: String, tutar: Double, gizli: Boolean) {
    // Legend line for the payment split. The label is followed by the amount, which Tutar masks
    // when gizli is true.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(8.dp).background(renk, CircleShape))
        Spacer(Modifier.width(6.dp))
        Text(etiket, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
        Spacer(Modifier.width(6.dp))
        Tutar(tutar, fontSize = 13, gizli = gizli)
    }
}
