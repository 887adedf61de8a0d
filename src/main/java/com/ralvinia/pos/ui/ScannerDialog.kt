/*
 * Opens the shared camera scanner (drawn by TarayiciHost) for as long as this stays in the
 * composition: it puts a continuous-mode TaramaIstegi into Tarayici.istek, and ScannerDialogDisposable
 * clears it again when the caller stops showing the dialog. Each code goes to onKod, whose text the
 * scanner shows; durum gives the summary line; the scanner's close button calls onKapat.
 */
package com.ralvinia.pos.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect

@Composable
fun ScannerDialog(onKod: suspend (String) -> String?, durum: () -> String, onKapat: () -> Unit) {
    DisposableEffect(Unit) {
        Tarayici.istek = TaramaIstegi("Barkod okut", true, onKod, durum, onKapat)
        ScannerDialogDisposable()
    }
}
