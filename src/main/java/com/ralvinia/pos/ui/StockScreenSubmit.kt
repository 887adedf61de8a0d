/*
 * Runs the entered code v through stockScreenKodIsle and shows any message it returns as a
 * snackbar.
 */
package com.ralvinia.pos.ui

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.ralvinia.pos.data.Urun

/** Kodu işler; bir mesaj dönerse snackbar'da gösterir. */
internal suspend fun stockScreenSubmit(
    ctx: Context,
    satirlar: SnapshotStateList<StokSatir>,
    miktarSor: MutableState<Urun?>,
    sayim: Boolean,
    v: String,
    snack: SnackbarHostState,
) {
    val s = stockScreenKodIsle(ctx, satirlar, miktarSor, sayim, v)
    // A null result means there is nothing to report; showSnackbar suspends until the snackbar is
    // dismissed, so this function returns only then.
    if (s != null) snack.showSnackbar(s)
}
