/*
 * Asks for one line of free text (the receipt note), starting from the current value; Kaydet
 * passes the trimmed text to onKaydet, İptal and outside taps call onKapat.
 */
package com.ralvinia.pos.ui

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

@Composable
fun MetinDialog(title: String, initial: String, onKapat: () -> Unit, onKaydet: (String) -> Unit) {
    var metin by remember { mutableStateOf(initial) }
    AlertDialog(
        onDismissRequest = onKapat,
        title = { Text(title) },
        text = { OutlinedTextField(metin, { metin = it }, placeholder = { Text(title) }) },
        confirmButton = { TextButton({ onKaydet(metin.trim()) }) { Text("Kaydet") } },
        dismissButton = { TextButton(onKapat) { Text("İptal") } },
    )
}
