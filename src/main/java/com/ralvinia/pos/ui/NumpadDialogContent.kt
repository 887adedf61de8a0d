/*
 * Renders the body of a number-entry dialog: a title, an optional hint, a read-out of the typed
 * text, a digit pad, a row with the suffix, percent and clear keys, and Cancel/OK buttons. Every
 * key edits the caller-owned MutableState v in place, so the caller can preset the text or read
 * it. Nothing is parsed while typing. The text stays a raw string until OK converts it and passes
 * both the number and the raw text to onTamam.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Numpad dialog gövdesi (başlık, ekran, tuş takımı, butonlar). */
@Composable
internal fun NumpadDialogContent(
    baslik: String, ipucu: String,
    v: MutableState<String>, baslangic: String, ondalik: Int, ekTus: String,
    onKapat: () -> Unit, onTamam: (Double, String) -> Unit,
) {
    Column(
        Modifier.fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(22.dp))
            .padding(18.dp)
    ) {
        Text(baslik, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        if (ipucu.isNotEmpty()) {
            Text(ipucu, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Spacer(Modifier.height(10.dp))

        // When nothing is typed, the read-out shows baslangic in the muted colour, or "0" if that
        // is empty too. For example, with v = "" and baslangic = "" it shows a grey "0". This is
        // display only: v stays empty.
        val gorunum = v.value.ifEmpty { baslangic.ifEmpty { "0" } }
        Text(
            gorunum, fontSize = 30.sp, fontWeight = FontWeight.Bold,
            textAlign = TextAlign.End,
            color = if (v.value.isEmpty()) MaterialTheme.colorScheme.onSurfaceVariant
                    else MaterialTheme.colorScheme.onSurface,
            modifier = Modifier.fillMaxWidth()
                .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(14.dp))
                .padding(14.dp)
        )
        Spacer(Modifier.height(10.dp))

        // Tuş takımı: rakamlar, ondalık virgül (yalnızca ondalık > 0 ise) ve silme.
        val rows = listOf(listOf("7", "8", "9"), listOf("4", "5", "6"),
                          listOf("1", "2", "3"), listOf(",", "0", "⌫"))
        for (row in rows) {
            Row(Modifier.fillMaxWidth().padding(vertical = 3.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Backspace on an empty string leaves it empty. The comma is accepted once, and
                // only when ondalik > 0. Digits are refused once the text reaches 12 characters,
                // and the comma and symbols count toward that limit: "12345678901," is 12 long and
                // blocks further digits.
                for (key in row) {
                    Tus(
                        key, Modifier.weight(1f),
                        onClick = {
                        when (key) {
                            "⌫" -> v.value = v.value.dropLast(1)
                            "," -> if (ondalik > 0 && !v.value.contains(",")) v.value += ","
                            else -> if (v.value.length < 12) v.value += key
                        }
                    })
                }
            }
        }
        // Ek tuş, yüzde ve temizle satırı.
        Row(Modifier.fillMaxWidth().padding(vertical = 3.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // The suffix key is appended only to non-empty text that holds neither the suffix nor
            // "%". With the check on the "%" key, this allows at most one of the two, and never as
            // the first character.
            Tus(ekTus, Modifier.weight(1f),
                      color = MaterialTheme.colorScheme.surfaceVariant,
                      onClick = { if (v.value.isNotEmpty() && !v.value.contains(ekTus) && !v.value.contains("%")) v.value += ekTus })
            // % yalnızca bir kez eklenir ve ek tuşla birlikte kullanılamaz.
            Tus("%", Modifier.weight(1f),
                      color = MaterialTheme.colorScheme.surfaceVariant,
                      onClick = { if (v.value.isNotEmpty() && !v.value.contains("%") && !v.value.contains(ekTus)) v.value += "%" })
            // Clearing empties v, so the read-out falls back to baslangic again.
            Tus("Temizle", Modifier.weight(1f),
                      color = MaterialTheme.colorScheme.surfaceVariant,
                      onClick = { v.value = "" })
        }
        Spacer(Modifier.height(8.dp))
        // Cancel calls onKapat without touching v. OK sends v exactly as typed, so if it was left
        // empty, onTamam gets Fmt.num("") and "" rather than the baslangic value the read-out
        // showed.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = onKapat, modifier = Modifier.weight(1f).height(50.dp),
                shape = RoundedCornerShape(14.dp)) { Text("İptal") }
            // "%" ve "₺" atılarak sayı çözülür; girilen ham metin de iletilir.
            Button(onClick = {
                onTamam(Fmt.num(v.value.replace("%", "").replace("₺", "")), v.value)
            }, modifier = Modifier.weight(1.4f).height(50.dp),
               shape = RoundedCornerShape(14.dp)) { Text("Tamam") }
        }
    }
}
