/*
 * Forwards a product tap to urunTikla, passing the context and the kgSor and fiyatTipi states,
 * with the product moved to the last argument.
 */
package com.ralvinia.pos.ui

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.ralvinia.pos.data.Urun

fun UrunTiklaAction(u: Urun, ctx: Context, kgSor: MutableState<Urun?>, fiyatTipi: MutableIntState) {
    urunTikla(ctx, kgSor, fiyatTipi, u)
}
