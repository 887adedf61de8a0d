/*
 * When disposed, sets the shared Tarayici.istek to null, so no scan request outlives the effect.
 */
package com.ralvinia.pos.ui

import androidx.compose.runtime.DisposableEffectResult

class ScannerDialogDisposable : DisposableEffectResult {
    override fun dispose() {
        Tarayici.istek = null
    }
}
