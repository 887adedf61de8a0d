/*
 * Renders the customer form's Save button and runs the save when it is clicked. The form fields
 * arrive as MutableState holders owned by the caller, and they are read only at click time. A
 * blank name only sets an error. Otherwise a coroutine sends the customer, reloads the catalogue
 * and then calls onKaydet, and any failure lands in the hata state.
 */
package com.ralvinia.pos.ui

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.ralvinia.pos.data.Katalog
import com.ralvinia.pos.data.Musteri
import com.ralvinia.pos.net.Api

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun MusteriFormDialogSaveButton(
    scope: CoroutineScope,
    musteri: Musteri?,
    onKaydet: suspend () -> Unit,
    ad: MutableState<String>,
    hata: MutableState<String>,
    tel: MutableState<String>,
    f2: MutableState<Boolean>
) {
        // The click lambda reads each state's value when it runs, so it picks up the latest typed
        // text without being rebuilt.
        val onClick = remember(scope, musteri, onKaydet) {
            { saveClick(scope, ad, hata, musteri, onKaydet, tel, f2) }
        }
        Button(
            onClick = onClick,
            content = { Text("Kaydet") }
        )
}
        // Saves the customer, reloads the catalogue and calls onKaydet; any failure is shown in hata.
        private fun saveClick(
            scope: CoroutineScope,
            ad: MutableState<String>,
            hata: MutableState<String>,
            musteri: Musteri?,
            onKaydet: suspend () -> Unit,
            tel: MutableState<String>,
            f2: MutableState<Boolean>
        ) {
            // A name of only spaces also fails here, and no request is sent.
            if (ad.value.isBlank()) {
                hata.value = "Ad zorunlu"
            } else {
                scope.launch {
                    try {
                        // A null musteri sends id 0, and f2 true maps to fiyat_tipi 2, false to 1.
                        val body = Api.obj(
                            "id" to (musteri?.id ?: 0),
                            "ad" to ad.value.trim(),
                            "telefon" to tel.value.trim(),
                            "fiyat_tipi" to (if (f2.value) 2 else 1)
                        )
                        Api.call("customers", "save", body)
                        // The catalogue reloads only after the save succeeds, and onKaydet runs
                        // only if both succeed, because an exception skips the remaining steps.
                        Katalog.yenile()
                        onKaydet()
                    } catch (e: Exception) {
                        // An exception with a null message shows "Hata".
                        hata.value = e.message ?: "Hata"
                    }
                }
            }
        }

