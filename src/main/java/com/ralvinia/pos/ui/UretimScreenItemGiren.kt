/*
 * Renders one card listing the rows of giren, where each row can ask for a new amount or remove
 * itself, followed by a button for adding another entry. All changes go straight into the caller's
 * shared state.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun UretimScreenItemGiren(giren: SnapshotStateList<PSatir>, miktarSor: MutableState<Pair<String, PUrun>?>, sec: MutableState<String?>) {
        Kart(Modifier, 12.dp) {
            Baslik("Çiğ ürün (giren)")
            for (s in giren) {
                // The "giren" tag paired with the row's urun tells the amount dialog which list to
                // update; removing s from giren redraws the card without it.
                SatirUretim(s, { miktarSor.value = ("giren" to s.urun) }, { giren.remove(s) })
            }
            // Uses the same "giren" tag as miktarSor, so the caller can tell which list the next
            // pick is for.
            OutlinedButton({ sec.value = "giren" }, shape = RoundedCornerShape(12.dp)) { Text("+ Çiğ ürünü aç / ekle", fontSize = 14.sp) }
        }
}
