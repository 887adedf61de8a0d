/*
 * Click handler that deletes one row from the shared list; remove drops the first element equal to
 * s and does nothing if none matches.
 */
package com.ralvinia.pos.ui

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class StockScreenRemoveAction(
    private val satirlar: SnapshotStateList<StokSatir>,
    private val s: StokSatir,
) : () -> Unit {

    override fun invoke() {
        satirlar.remove(s)
    }
}
