/*
 * Shows a customer's balance card: the amount in large type, with colour and caption chosen by
 * whether it is owed, then the phone and price tier once customer data m is present.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONObject

@Composable
internal fun CustomerBalanceItem(
    bakiye: Double,
    m: JSONObject?,
) {
        Kart {
            Text("Bakiye", color = MaterialTheme.colorScheme.onSurfaceVariant)
            // The 0.009 margin treats rounding residue like 0.004 as no debt (green), while 0.01
            // shows red; negative balances are green too.
            Tutar(bakiye, fontSize = 34, renk = if (bakiye > 0.009) R.kirmizi else R.yesil)
            Text(
                if (bakiye > 0.009) "Müşterinin bize borcu" else "Borcu yok",
                color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp
            )
            if (m != null) {
                Spacer(Modifier.height(8.dp))
                // optString returns an empty string for a missing key, which ifBlank turns into a
                // dash.
                SatirBilgi("Telefon", m.optString("telefon").ifBlank { "—" })
                // Any fiyat_tipi other than 2, including a missing one read as 0, shows as Fiyat
                // 1.
                SatirBilgi("Fiyat tipi", if (m.optInt("fiyat_tipi") == 2) "Fiyat 2" else "Fiyat 1")
            }
        }
}
