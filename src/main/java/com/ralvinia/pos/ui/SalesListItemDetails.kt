/*
 * Adds labelled rows for a receipt's date, payment type, customer and cashier into the caller's
 * Column, plus a red refund marker when iade is 1.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import org.json.JSONObject

@Composable
internal fun ColumnScope.SalesListItemDetails(s: JSONObject) {
    SatirBilgi("Tarih", Fmt.tarihSaat(s.optString("tarih")))
    SatirBilgi("Ödeme", Fmt.odeme(s.optString("odeme_tipi")))
    // The customer and cashier rows are skipped when the field is blank or holds the literal text
    // "null", which optString returns for a JSON null.
    s.optString("musteri").takeIf { it.isNotBlank() && it != "null" }?.let { SatirBilgi("Müşteri", it) }
    s.optString("personel").takeIf { it.isNotBlank() && it != "null" }?.let { SatirBilgi("Kasiyer", it) }
    if (s.optInt("iade") == 1) Text("İADE FİŞİ", color = R.kirmizi, fontWeight = FontWeight.SemiBold)
}
