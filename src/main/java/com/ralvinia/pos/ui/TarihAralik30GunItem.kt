/*
 * Renders a date-range chip that shows as selected when the current range equals this preset, and
 * passes the preset's start and end to onDegis when tapped.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// "30 gün" chip: selects the range from 29 days ago up to today.
class TarihAralik30GunItem(
    private val bas: String,
    private val bit: String,
    private val onDegis: (String, String) -> Unit,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Both ends must match, so a range with the same start that ends on a different day leaves
        // the chip unselected.
        val secili = bas == tarihAralikGun(-29) && bit == tarihAralikGun(0)
        Cip("30 gün", secili) { onDegis(tarihAralikGun(-29), tarihAralikGun(0)) }
    }
}
