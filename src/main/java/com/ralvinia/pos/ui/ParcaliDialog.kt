/*
 * Split payment: the total is divided between cash, card (POS) and, only when the receipt has a
 * customer, open account. Tamamla is enabled once the parts add up to the total, and passes the
 * non-zero parts as (key, amount) pairs with the keys "nakit", "pos" and "acik_hesap".
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralvinia.pos.data.Satis
import kotlin.math.abs

/**
 * musteriVar decides whether an open-account field exists at all.
 */
@Composable
fun ParcaliDialog(genel: Double, musteriVar: Boolean, onKapat: () -> Unit, onOk: (List<Pair<String, Double>>) -> Unit) {
    // The order of tipler fixes both the order of the fields and the order of the pairs passed to
    // onOk.
    val tipler = listOf("nakit" to "Nakit", "pos" to "POS") + if (musteriVar) listOf("acik_hesap" to "Açık Hesap") else emptyList()
    // remember has no key, so the map and its text states are built once from the first tipler and
    // keep what was typed across recompositions.
    val tutarlar = remember { tipler.associate { it.first to mutableStateOf("") } }
    // Only amounts above zero survive, so empty, zero or negative fields never reach onOk.
    val parcalar = tipler.map { it.first to Fmt.num(tutarlar[it.first]?.value ?: "") }.filter { it.second > 0 }
    // kalan is the total minus the parts, passed through Satis.r2. For example, with genel 100,
    // nakit "60" and pos "40" the result is 0, while 60 and 30 leave 10.
    val kalan = Satis.r2(genel - parcalar.sumOf { it.second })
    AlertDialog(
        onDismissRequest = onKapat,
        title = { Text("Parçalı ödeme") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                SatirBilgi("Toplam", Fmt.para(genel))
                tipler.forEach { (k, ad) ->
                    val s = tutarlar.getValue(k)
                    OutlinedTextField(s.value, { s.value = it }, Modifier.fillMaxWidth(), singleLine = true,
                        label = { Text(ad) }, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal))
                }
                // Without a customer there is no open-account field, and this line says why.
                if (!musteriVar) Text("Açık hesap için müşteri seçin", fontSize = 12.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant)
                // The 0.005 tolerance absorbs floating-point leftovers. Overpaying makes kalan
                // negative, which also disables Tamamla; for example, 60 + 50 against 100 gives
                // -10.
                SatirBilgi("Kalan", Fmt.para(kalan), if (abs(kalan) < 0.005) R.yesil else R.kirmizi)
            }
        },
        confirmButton = { TextButton({ onOk(parcalar) }, enabled = abs(kalan) < 0.005) { Text("Tamamla") } },
        dismissButton = { TextButton(onKapat) { Text("İptal") } },
    )
}
