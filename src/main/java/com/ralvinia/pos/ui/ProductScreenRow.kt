/*
 * Lays out the bottom action bar of the product form: an optional stock-count button beside a
 * wider save button. The row keeps no state of its own. It reads bekleState and Session.isAdmin
 * to decide whether saving is enabled. It passes every MutableState it receives on to
 * productScreenKaydet unchanged, so the caller owns all form state.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.ralvinia.pos.data.Session
import kotlinx.coroutines.CoroutineScope

/**
 * An id of 0 hides the stock-count button, so the save button, the only weighted child left, fills
 * the row.
 */
@Composable
internal fun ProductScreenRow(
    id: Int,
    nav: NavHostController,
    scope: CoroutineScope,
    subeSecimi: Boolean,
    adState: MutableState<String>,
    snack: SnackbarHostState,
    subeAcikState: MutableState<Set<Int>>,
    bekleState: MutableState<Boolean>,
    barkodState: MutableState<String>,
    kisaState: MutableState<String>,
    grupState: MutableIntState,
    kgState: MutableState<Boolean>,
    f1State: MutableState<String>,
    f2State: MutableState<String>,
    alisState: MutableState<String>,
    kdvState: MutableState<String>,
    stokTakipState: MutableState<Boolean>,
    hizliState: MutableState<Boolean>,
    satisState: MutableState<Boolean>,
    subeHazirState: MutableState<Boolean>,
    bekleyenGorselState: MutableState<ByteArray?>,
) {
    // navigationBarsPadding keeps both buttons clear of the system navigation bar, and the
    // spacedBy gap is subtracted before the weights share the width.
    Row(
        Modifier
            .navigationBarsPadding()
            .padding(horizontal = 14.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Stok sayımı yalnızca kayıtlı ürünler için
        if (id != 0) {
            // Weight 1 against the save button's weight 2 gives it one third of the free width; it
            // opens the fixed route stok/sayim.
            OutlinedButton(
                onClick = { nav.navigate("stok/sayim") },
                modifier = Modifier
                    .weight(1f)
                    .height(50.dp),
                shape = RoundedCornerShape(14.dp),
            ) {
                Text("Stok sayımı")
            }
        }
        // The button is enabled only when bekleState is false and the session is admin. The click
        // passes scope so the save can run as a coroutine outside composition.
        Button(
            onClick = { productScreenKaydet(scope, subeSecimi, adState, snack, subeAcikState, bekleState, id, nav, barkodState, kisaState, grupState, kgState, f1State, f2State, alisState, kdvState, stokTakipState, hizliState, satisState, subeHazirState, bekleyenGorselState) },
            modifier = Modifier
                .weight(2f)
                .height(50.dp),
            enabled = !bekleState.value && Session.isAdmin,
            shape = RoundedCornerShape(14.dp),
        ) {
            Text("Kaydet")
        }
    }
}
