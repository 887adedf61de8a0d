/*
 * Lays out the production product list lazily. Every row gets the same target and the same state
 * holders as the other rows.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState

@Composable
fun UretimScreenList(liste: List<PUrun>, hedef: String, sec: MutableState<String?>, fireUrun: MutableState<PUrun?>, fireMiktar: MutableDoubleState, miktarSor: MutableState<Pair<String, PUrun>?>,) {
    // Rows are keyed by position because items is called without a key.
    LazyColumn { items(liste) { u -> UretimScreenItemContent(u, hedef, sec, fireUrun, fireMiktar, miktarSor) } }
}
