/*
 * Debt aging: customers who owe us (customers/aging), oldest debt first, each coloured by how many
 * days the debt has been open. A tap opens the customer's account.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.People
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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

import com.ralvinia.pos.data.Session
import com.ralvinia.pos.net.Api

import kotlinx.coroutines.launch

import org.json.JSONObject

@Composable
fun AgingScreen(nav: NavHostController) {
    val scope = rememberCoroutineScope()
    val liste = remember { mutableStateOf<List<JSONObject>?>(null) }
    val hata = remember { mutableStateOf("") }
    fun yukle() {
        scope.launch {
            try {
                hata.value = ""
                val d = Api.call("customers", "aging", query = "sube_id=${Session.subeId}")
                liste.value = (d.optJSONArray("musteriler")?.let { Api.objs(it) } ?: emptyList()).sortedWith(AgingScreenComparator())
            } catch (e: Exception) { hata.value = e.message ?: "Hata" }
        }
    }
    LaunchedEffect(Unit) { yukle() }
    Scaffold(
        topBar = { UstBar("Borç yaşlandırma", { nav.popBackStack() }) },
        containerColor = MaterialTheme.colorScheme.background
    ) { pad ->
        val l = liste.value
        Box(Modifier.padding(pad)) {
            when {
                hata.value.isNotEmpty() -> HataKutu(hata.value) { yukle() }
                l == null -> Yukleniyor()
                l.isEmpty() -> Bos("Borçlu müşteri yok", Icons.Outlined.People)
                else -> LazyColumn(Modifier.padding(horizontal = 14.dp), contentPadding = PaddingValues(bottom = 20.dp)) {
                    items(l.size) { AgingScreenItem(l, nav, it) }
                }
            }
        }
    }
}

/** Satıra dokununca müşterinin cari ekranını açar. */
internal fun AgingItemClick(nav: NavHostController, m: JSONObject): () -> Unit = { nav.navigate("musteri/${m.optInt("id")}") }

/** Satır gövdesi: ad, telefon, bakiye ve borcun gün sayısı (renk bandıyla). */
internal fun AgingItemBody(m: JSONObject, gun: Int, renk: Color): @Composable ColumnScope.() -> Unit = {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(m.optString("ad"), fontWeight = FontWeight.SemiBold)
            Text(m.optString("telefon").ifBlank { "—" }, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Column(horizontalAlignment = Alignment.End) {
            Tutar(m.optDouble("bakiye", 0.0), fontSize = 16, renk = renk)
            Text("$gun gün", color = renk, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}
