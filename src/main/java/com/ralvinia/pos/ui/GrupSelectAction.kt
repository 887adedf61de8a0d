/*
 * Writes the chosen Grup's id into the shared filter state, replacing whatever selection it held
 * before.
 */
package com.ralvinia.pos.ui

import androidx.compose.runtime.MutableIntState
import com.ralvinia.pos.data.Grup

fun GrupSelectAction(grup: Grup, seciliGrup: MutableIntState) {
    seciliGrup.intValue = grup.id
}
