/*
 * Shows one month's expenses with buttons that step the month back and forward, an error box with
 * a retry, and a scrolling list of expense rows. All state comes in from outside as Compose state
 * holders, so changes made by the caller or by giderScreenYukle recompose this view. The month
 * buttons only change ay and yil. The list is read from the "giderler" array of the JSON in d, and
 * it stays hidden until that array is present.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.outlined.ReceiptLong
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ralvinia.pos.data.Session
import com.ralvinia.pos.net.Api

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * ay is expected to hold 1..12, because it is used to index aylar after subtracting one.
 */
private class GiderScreenContent(
    private val scope: CoroutineScope,
    private val aylar: List<String>,
    private val ay: MutableIntState,
    private val yil: MutableIntState,
    private val hata: MutableState<String>,
    private val d: MutableState<JSONObject?>,
    private val kalemler: MutableState<List<JSONObject>?>
) {
    @Composable
    operator fun invoke(pad: PaddingValues) {
        Column(Modifier.padding(pad).padding(horizontal = 14.dp)) {
            // AY GEZİCİ
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Going back from January wraps to December of the year before, so 1/2024 becomes
                // 12/2023. Any other month just decreases by one.
                IconButton(onClick = {
                    if (ay.intValue == 1) {
                        ay.intValue = 12
                        yil.intValue -= 1
                    } else {
                        ay.intValue -= 1
                    }
                }) { Icon(Icons.Default.ChevronLeft, null) }
                // aylar must hold at least 12 names. A value of ay outside 1..12 would throw an
                // index error here.
                Text("${aylar[ay.intValue - 1]} ${yil.intValue}",
                    fontWeight = FontWeight.SemiBold, fontSize = 16.sp,
                    textAlign = TextAlign.Center, modifier = Modifier.weight(1f))
                // Going forward from December wraps to January of the next year, so 12/2024
                // becomes 1/2025.
                IconButton(onClick = {
                    if (ay.intValue == 12) {
                        ay.intValue = 1
                        yil.intValue += 1
                    } else {
                        ay.intValue += 1
                    }
                }) { Icon(Icons.Default.ChevronRight, null) }
            }
            // Retry runs the same loader with the same state holders, so a success there fills d
            // and the list replaces the error.
            if (hata.value.isNotEmpty()) HataKutu(hata.value) {
                giderScreenYukle(scope, hata, ay, yil, d, kalemler)
            }
            // This is null while d is unset or has no "giderler" array, which is the loading
            // state.
            val liste = d.value?.optJSONArray("giderler")?.let { Api.objs(it) }
            // The spinner shows only when there is no error, so the error box and the spinner
            // never appear together.
            if (liste == null) { if (hata.value.isEmpty()) Yukleniyor() }
            else LazyColumn(Modifier, contentPadding = PaddingValues(bottom = 90.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The header comes first even when the list is empty.
                item { GiderListHeader(liste, d) }
                if (liste.isEmpty()) item { Bos("Bu ay kayıtlı gider yok", Icons.Outlined.ReceiptLong) }
                items(liste.size) { GiderKalemSatiri(liste[it]) }
            }
        }
    }
}

// Seçili ayın giderlerini, kalem listesi boşsa gider kalemlerini de yükler.
internal fun giderScreenYukle(
    scope: CoroutineScope, hata: MutableState<String>, ay: MutableIntState, yil: MutableIntState,
    d: MutableState<JSONObject?>, kalemler: MutableState<List<JSONObject>?>
) {
    scope.launch {
        try {
            hata.value = ""
            d.value = Api.call("gelir", "gider_list",
                query = "ay=${ay.intValue}&yil=${yil.intValue}&sube_id=${Session.subeId}")
            if (kalemler.value.isNullOrEmpty())
                kalemler.value = Api.call("gelir", "kalemler").optJSONArray("kalemler")?.let { Api.objs(it) } ?: emptyList()
        } catch (e: Exception) { hata.value = e.message ?: "" }
    }
}

// Ay özeti: kayıt sayısı, toplam ve onay bekleyenler
@Composable
private fun GiderListHeader(liste: List<JSONObject>, d: MutableState<JSONObject?>) {
    Kart {
        Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween) {
            Text("${liste.size} gider", fontWeight = FontWeight.SemiBold)
            Text(Fmt.para(d.value?.optDouble("toplam") ?: 0.0), fontWeight = FontWeight.Bold)
        }
        Text("Onay bekleyen: ${d.value?.optInt("bekleyen") ?: 0}", fontSize = 13.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

// Gider satırı: kalem, tarih · ödeme şekli · açıklama, tutar
@Composable
private fun GiderKalemSatiri(g: JSONObject) {
    Kart(padding = 12.dp) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(g.optString("kalem"), fontWeight = FontWeight.SemiBold)
                Text(listOf(g.optString("tarih").take(10), g.optString("odeme_sekli"), g.optString("aciklama"))
                    .filter { it.isNotBlank() && it != "null" }.joinToString("  ·  "),
                    fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            Text(Fmt.para(g.optDouble("tutar")), fontWeight = FontWeight.SemiBold)
        }
    }
}
