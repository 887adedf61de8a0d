/*
 * Number-entry dialog around NumpadDialogContent, in the two shapes its callers use: the sales
 * screens (baslik, baslangic, ipucu, ondalik, onay, iptal; the extra key is "₺") and the invoice
 * screen (title, hint, ondalik, birim, onDismiss, action; the extra key is birim). The typed text
 * lives here and starts empty each time the dialog opens.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

@Composable
fun NumpadDialog(
    baslik: String, baslangic: String, ipucu: String = "", ondalik: Int = 2,
    onay: (Double, String) -> Unit, iptal: () -> Unit,
) {
    val v = remember { mutableStateOf("") }
    Dialog(onDismissRequest = iptal) {
        NumpadDialogContent(baslik, ipucu, v, baslangic, ondalik, "₺", iptal, onay)
    }
}

@Composable
fun NumpadDialog(
    title: String, hint: String, ondalik: Int, birim: String,
    onDismiss: () -> Unit, action: (Double, String) -> Unit,
) {
    val v = remember { mutableStateOf("") }
    Dialog(onDismissRequest = onDismiss) {
        NumpadDialogContent(title, hint, v, "", ondalik, birim, onDismiss, action)
    }
}

/** Numpad tuşu. */
@Composable
fun Tus(
    text: String, modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.surface, onClick: () -> Unit,
) {
    Box(
        modifier.height(52.dp)
            .background(color, RoundedCornerShape(12.dp))
            .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(12.dp))
            .clickable { onClick() },
        contentAlignment = Alignment.Center,
    ) { Text(text, fontSize = 20.sp, fontWeight = FontWeight.SemiBold) }
}
