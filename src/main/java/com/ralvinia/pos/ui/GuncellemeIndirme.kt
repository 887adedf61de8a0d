/*
 * Runs one update download-and-install and turns any failure into a message written into the
 * shared hata state.
 */
package com.ralvinia.pos.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.ralvinia.pos.data.Guncelleme

/** Güncellemeyi indirir; hata olursa kullanıcıyı uyarır, yüzdeyi sıfırlar */
internal suspend fun guncellemeIndirme(guncelleme: Guncelleme, context: Context, hata: MutableState<String>) {
    // The finally block sets yuzde to -1 after both success and failure.
    try {
        guncelleme.indirKur(context)
    } catch (e: Exception) {
        hata.value = "Güncelleme indirilemedi: ${e.message ?: "hata"}"
    } finally { guncelleme.yuzde.intValue = -1 }
}
