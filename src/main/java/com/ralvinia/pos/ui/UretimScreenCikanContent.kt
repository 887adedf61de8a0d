/*
 * Emits the cikan rows into the caller's column, mirroring the giren card but tagging every
 * request with "cikan" so amount edits and new picks land in the cikan list.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun ColumnScope.UretimScreenCikanContent(cikan: SnapshotStateList<PSatir>, miktarSor: MutableState<Pair<String, PUrun>?>, sec: MutableState<String?>) {
        Baslik("Pişmiş ürün (çıkan)")
        for (s in cikan) {
            // Tapping a row stores ("cikan", urun) in miktarSor; the remove action deletes this
            // row object from cikan, and the list redraws.
            SatirUretim(s, { miktarSor.value = ("cikan" to s.urun) }, { cikan.remove(s) })
        }
        // Setting sec to "cikan" marks which list the next chosen item belongs to.
        OutlinedButton({ sec.value = "cikan" }, shape = RoundedCornerShape(12.dp)) { Text("+ Pişmiş ürünü aç / ekle", fontSize = 14.sp) }
}
