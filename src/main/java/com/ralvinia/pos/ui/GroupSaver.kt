/*
 * Sends the group name as "ad" to the products groups_save call, then reloads Katalog and shows a
 * snackbar; any exception shows its message, or "Hata", instead.
 */
package com.ralvinia.pos.ui

import androidx.compose.material3.SnackbarHostState
import com.ralvinia.pos.data.Katalog
import com.ralvinia.pos.net.Api

internal suspend fun saveGroup(ad: String, snack: SnackbarHostState) {
    try {
        Api.call("products", "groups_save", Api.obj("ad" to ad))
        Katalog.yenile()
        snack.showSnackbar("Grup eklendi")
    } catch (e: Exception) {
        snack.showSnackbar(e.message ?: "Hata")
    }
}
