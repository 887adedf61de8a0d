/*
 * Draws one invoice line card from the JSONObject r, showing tedarikci_ad, a
 * quantity × unit price = total line, and the catalog product found for urun_id. When islendi is
 * true the card shows a stoğa badge. When it is false and the row has a cevrim object, the card
 * shows the quantity to be stocked. That quantity comes from adetler, keyed by the row's id, so
 * edits made elsewhere win over cevrim's adet. Tapping the quantity stores the row in
 * adetSor.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ralvinia.pos.data.Katalog
import com.ralvinia.pos.data.Session

import org.json.JSONObject

@Composable
fun InvoiceLineItem(
  r: JSONObject,
  islendi: Boolean,
  adetler: SnapshotStateMap<Int, Int>,
  adetSor: MutableState<JSONObject?>
) {
      // If Katalog.urun returns null, the orange unmatched text is shown instead of the product
      // name.
      val u = Katalog.urun(r.optInt("urun_id"))
      Kart(padding = 12.dp) {
          Text(r.optString("tedarikci_ad"), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
          Text(Fmt.miktar(r.optDouble("miktar"), r.optString("birim")) + " × " + Fmt.para(r.optDouble("birim_fiyat"), false) + " = " + Fmt.para(r.optDouble("toplam")), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
          Text(if (u != null) "→ ${u.ad}" else "→ eşleşmedi (masaüstünden eşleştirin)", color = if (u != null) R.yesil else R.turuncu, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
          val cevrim = r.optJSONObject("cevrim")
          // A missing stok_miktar reads as 0.0, which hides the badge even on processed lines.
          val stok = r.optDouble("stok_miktar", 0.0)
          // Processed lines show the stocked amount; pending ones let the quantity be adjusted
          if (islendi && stok > 0.0) {
              Rozet("stoğa " + Fmt.sayi(stok, 0) + " adet", R.mavi, R.maviSoft, Modifier.padding(top = 4.dp))
          } else if (!islendi && cevrim != null) {
              // For example, cevrim adet 12 with adetler[5] = 10 on the row whose id is 5 shows 10
              // adet.
              val adet = adetler[r.optInt("id")] ?: cevrim.optInt("adet")
              Row(verticalAlignment = Alignment.CenterVertically) {
                  Text("Stoğa girecek: ", fontSize = 13.sp)
                  // Keyed on r so the same click lambda is reused across recompositions of this
                  // row.
                  val onAdetClick = remember(r) { { adetSor.value = r } }
                  // Tapping works only when Session.isYonetici is true.
                  TextButton(onClick = onAdetClick, enabled = Session.isYonetici) {
                      Text("$adet adet")
                  }
                  // The koli prefix appears only when koli > 0; koli 3 gives "3 koli · " followed
                  // by ham formatted with two decimals.
                  val hesap = (if (cevrim.optInt("koli") > 0) cevrim.optInt("koli").toString() + " koli · " else "") + Fmt.sayi(cevrim.optDouble("ham"), 2) + " hesaplandı"
                  Text(hesap, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
              }
              // A blank or missing uyari shows nothing; any other value appears in red.
              val uyari = cevrim.optString("uyari")
              if (uyari.isNotBlank()) Text(uyari, color = R.kirmizi, fontSize = 12.sp)
          }
      }
}
