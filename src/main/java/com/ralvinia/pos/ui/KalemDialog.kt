/*
 * Edits one receipt line in place: quantity, unit price, line discount (₺) and note. Saving writes
 * the typed values into the line, marks it as edited by hand (so Satis.ekle no longer merges new
 * units into it) and calls onKaydet; a quantity of 0 or less keeps the old quantity.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.ralvinia.pos.data.Kalem
import com.ralvinia.pos.data.Satis

/**
 * Dialog fields start from the line's current values and update a live total. Only Kaydet writes
 * back to kalem, and it runs onKaydet without calling onKapat itself.
 */
@Composable
fun KalemDialog(kalem: Kalem, onKapat: () -> Unit, onKaydet: () -> Unit) {
    // Weighed lines start with three decimals and all other lines with none, so 1.25 kg shows
    // "1.250" when Fmt.sayi pads to three places.
    var miktar by remember { mutableStateOf(Fmt.sayi(kalem.miktar, if (kalem.kg) 3 else 0)) }
    var fiyat by remember { mutableStateOf(Fmt.sayi(kalem.fiyat)) }
    // A zero discount starts as an empty field rather than "0".
    var iskonto by remember { mutableStateOf(if (kalem.iskonto > 0) Fmt.sayi(kalem.iskonto) else "") }
    var not by remember { mutableStateOf(kalem.not) }
    val sayi = KeyboardOptions(keyboardType = KeyboardType.Decimal)
    AlertDialog(
        onDismissRequest = onKapat,
        title = { Text(kalem.ad) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(miktar, { miktar = it }, label = { Text(if (kalem.kg) "Miktar (kg)" else "Miktar") },
                    singleLine = true, keyboardOptions = sayi)
                OutlinedTextField(fiyat, { fiyat = it }, label = { Text("Birim fiyat") },
                    singleLine = true, keyboardOptions = sayi)
                OutlinedTextField(iskonto, { iskonto = it }, label = { Text("İskonto (₺)") },
                    singleLine = true, keyboardOptions = sayi)
                OutlinedTextField(not, { not = it }, label = { Text("Not") }, singleLine = true)
                // Recomputed on every keystroke and rounded by Satis.r2. For example, quantity 2,
                // price 12.5 and discount 5 give 20.0.
                val tutar = Satis.r2(Fmt.num(miktar) * Fmt.num(fiyat) - Fmt.num(iskonto))
                Text("Tutar: ${Fmt.para(tutar)}")
            }
        },
        confirmButton = {
            TextButton({
                val m = Fmt.num(miktar)
                // A positive quantity is stored rounded with Satis.r3.
                if (m > 0) kalem.miktar = Satis.r3(m)
                // Price, discount and note are written even when the quantity was left unchanged.
                kalem.fiyat = Fmt.num(fiyat)
                kalem.iskonto = Fmt.num(iskonto)
                kalem.not = not.trim()
                kalem.elle = true
                // Runs after every field of kalem has been updated, so the caller sees the edited
                // line.
                onKaydet()
            }) { Text("Kaydet") }
        },
        dismissButton = { TextButton(onKapat) { Text("İptal") } },
    )
}
