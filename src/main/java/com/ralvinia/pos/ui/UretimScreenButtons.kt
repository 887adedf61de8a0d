/*
 * Draws the bottom action button, choosing which one by the tab index in sekme and enabling it
 * only when that tab's inputs are complete. Every value arrives as a Compose state holder owned by
 * the caller, and reading them during composition makes the button redraw when a list, the busy
 * flag or the tab changes. The buttons themselves do no work: they only set onay or fireOnay to
 * true, leaving the follow-up to whoever watches those flags.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun UretimScreenButtons(cig: MutableState<List<PUrun>?>, giren: SnapshotStateList<PSatir>, cikan: SnapshotStateList<PSatir>, sekme: MutableIntState, onay: MutableState<Boolean>, bekle: MutableState<Boolean>, fireOnay: MutableState<Boolean>, fireUrun: MutableState<PUrun?>, fireMiktar: MutableDoubleState) {
        // Nothing is drawn while cig is null; an empty but non-null list still shows the row.
        if (cig.value != null) {
            Row(Modifier.navigationBarsPadding().padding(horizontal = 14.dp, vertical = 8.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                if (sekme.intValue == 0) {
                    // Tab 0 is enabled only when bekle is false and both giren and cikan hold at
                    // least one row, so two giren rows with an empty cikan keep it disabled.
                    Button({ onay.value = true }, Modifier.fillMaxWidth().height(50.dp), enabled = !bekle.value && giren.isNotEmpty() && cikan.isNotEmpty(), shape = RoundedCornerShape(14.dp)) { Text(
                        text = "Onayla & Tüket",
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color.Unspecified
                    ) }
                }
                else if (sekme.intValue == 1) {
                    // Tab 1 needs a chosen fireUrun and a strictly positive fireMiktar, so an
                    // amount of 0.0 keeps it disabled; any sekme other than 0 or 1 leaves the row
                    // empty.
                    Button({ fireOnay.value = true }, Modifier.fillMaxWidth().height(50.dp), enabled = !bekle.value && fireUrun.value != null && fireMiktar.doubleValue > 0.0, shape = RoundedCornerShape(14.dp), colors = ButtonDefaults.buttonColors(containerColor = R.kirmizi)) { Text(
                        text = "FIRE'yi Kaydet",
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color.Unspecified
                    ) }
                }
            }
        }
}
