/*
 * Cash payment: shows the total, takes the amount handed over and shows the change as it is typed.
 * Left empty, the amount is the exact total. Tamamla passes the amount to onOk.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import kotlin.math.max

/**
 * onOk receives the amount handed over, not the change. Tamamla has no enabled condition, so it
 * can be pressed with any amount typed.
 */
@Composable
fun NakitDialog(genel: Double, onKapat: () -> Unit, onOk: (Double) -> Unit) {
    // The raw text is kept as typed and parsed only when verilen is worked out.
    var alinan by remember { mutableStateOf("") }
    // verilen is recomputed on each recomposition. Blank text, including spaces only, means the
    // customer paid exactly genel.
    val verilen = if (alinan.isBlank()) genel else Fmt.num(alinan)
    AlertDialog(
        onDismissRequest = onKapat,
        title = { Text("Nakit ödeme") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                SatirBilgi("Toplam", Fmt.para(genel))
                // The placeholder shows the total, which is the amount used when the field is left
                // empty.
                OutlinedTextField(alinan, { alinan = it }, Modifier.fillMaxWidth(), singleLine = true,
                    label = { Text("Alınan tutar") }, placeholder = { Text(Fmt.sayi(genel)) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal))
                // The change is floored at zero. For example, with genel 47.50, typing "50" shows
                // 2.50 and typing "40" shows 0.
                SatirBilgi("Para üstü", Fmt.para(max(0.0, verilen - genel)), R.yesil)
            }
        },
        confirmButton = { TextButton({ onOk(verilen) }) { Text("Tamamla") } },
        dismissButton = { TextButton(onKapat) { Text("İptal") } },
    )
}
