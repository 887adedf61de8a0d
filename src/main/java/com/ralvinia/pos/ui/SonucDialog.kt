/*
 * Shown after a sale is saved: receipt number (BEKLİYOR while the sale waits in the offline queue),
 * total, and for cash the amount received and the change. Paylaş shares the receipt text.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.ralvinia.pos.data.Satis

@Composable
fun SonucDialog(sonuc: Satis.Sonuc, onPaylas: () -> Unit, onKapat: () -> Unit) {
    AlertDialog(
        onDismissRequest = onKapat,
        title = { Text(if (sonuc.cevrimdisi) "Satış kuyruğa alındı" else "Satış tamamlandı") },
        text = {
            Column {
                SatirBilgi("Fiş No", sonuc.fisNo, if (sonuc.cevrimdisi) R.turuncu else MaterialTheme.colorScheme.onSurface)
                SatirBilgi("Toplam", Fmt.para(sonuc.genel))
                SatirBilgi("Ödeme", Fmt.odeme(sonuc.odemeTipi))
                if (sonuc.odemeTipi == "nakit") {
                    SatirBilgi("Alınan", Fmt.para(sonuc.odenen))
                    SatirBilgi("Para üstü", Fmt.para(sonuc.paraUstu), R.yesil)
                }
                if (sonuc.cevrimdisi) Text("Bağlantı gelince otomatik gönderilecek.", fontSize = 12.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        },
        confirmButton = { TextButton(onKapat) { Text("Tamam") } },
        dismissButton = { TextButton(onPaylas) { Text("Paylaş") } },
    )
}
