/*
 * Renders the app settings section. Its two toggles write into MutableState holders owned by the
 * caller, so the values survive recomposition and the parent screen can read them.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.font.FontWeight

import com.ralvinia.pos.data.Katalog
import com.ralvinia.pos.data.Session

@Composable
internal fun ColumnScope.Uygulama(onTema: () -> Unit, sesState: MutableState<Boolean>, koyuState: MutableState<Boolean>) {
    var ses by sesState
    var koyu by koyuState
    Text("Uygulama", fontWeight = FontWeight.SemiBold)
    // The sound toggle updates the shared state and also Session.sesler, so code that reads
    // Session sees the change at once.
    Anahtar("Sesler (bip)", ses) { ses = it; Session.sesler = it }
    // Dark theme only flips the shared state and calls onTema, which is left to apply the theme.
    Anahtar("Koyu tema", koyu) { koyu = it; onTema() }
    SatirBilgi("Sürüm", "Android v2.0.6")
    SatirBilgi("Sunucu", Session.apiBase.removePrefix("https://"))
    SatirBilgi("Katalog", "${Katalog.urunler.size} ürün · ${Katalog.musteriler.size} müşteri")
}
