/*
 * Click handler that selects a row's product by writing it into the shared miktarSor state.
 */
package com.ralvinia.pos.ui

import androidx.compose.runtime.MutableState
import com.ralvinia.pos.data.Urun

internal class StockScreenSelectAction(
    private val s: StokSatir,
    private val miktarSor: MutableState<Urun?>,
) : () -> Unit {

    override fun invoke() {
        miktarSor.value = s.urun
    }
}
