/*
 * Renders one sale line with delete, increment, decrement and edit callbacks, followed by a
 * divider. Quantity steps are 0.1 for kg lines and 1 otherwise, rounded through Satis.r3.
 */
package com.ralvinia.pos.ui

import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.ralvinia.pos.data.Kalem
import com.ralvinia.pos.data.Satis

@Composable
fun KalemRowItem(
    kalem: Kalem,
    kalemDuzen: MutableState<Kalem?>,
) {
    KalemSatir(kalem = kalem, onSil = {
        Satis.sil(kalem)
    }, onArti = {
        kalem.miktar = Satis.r3(kalem.miktar + if (kalem.kg) 0.1 else 1.0)
        Satis.degisti()
    }, onEksi = {
        val y = Satis.r3(kalem.miktar - if (kalem.kg) 0.1 else 1.0)
        // Dropping to zero or below removes the line entirely
        if (y <= 0.0) {
            // Example: a kg line at 0.1 gives y = 0.0 after rounding, so it is deleted rather than
            // kept at zero.
            Satis.sil(kalem)
        } else {
            kalem.miktar = y
            Satis.degisti()
        }
    }, onSec = {
        kalemDuzen.value = kalem
    })
    // Tapping the row stores this item in kalemDuzen for whatever reads that state.
    HorizontalDivider(color = MaterialTheme.colorScheme.outline)
}
