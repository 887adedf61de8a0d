/*
 * Renders an account panel inside a caller's Column, showing the user, role and branch read from
 * the shared Session object. Admins also get a dropdown for switching the active branch. Every
 * user gets a field for the staff name. The dropdown's open flag and the name text are
 * MutableState values passed in by the caller, so they survive recomposition. Picking a branch
 * writes Session, closes the menu, then reloads Katalog on the caller's scope before showing a
 * snackbar.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ralvinia.pos.data.Katalog
import com.ralvinia.pos.data.Session
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds no state of its own; everything it shows or changes is either passed in or lives in
 * Session.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class AccountSection(
    val subeAcik: MutableState<Boolean>,
    val scope: CoroutineScope,
    val snack: SnackbarHostState,
    val personel: MutableState<String>
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // The content is emitted into the caller's Column, so invoke must be called from within a
        // ColumnScope.
        with(columnScope) {
        Text("Hesap", fontWeight = FontWeight.SemiBold)
        SatirBilgi("Kullanıcı", Session.personel)
        // The admin check runs first, so a user for whom both checks pass is shown as "Yönetici
        // (admin)"; if neither passes, the label falls back to "Kasiyer".
        SatirBilgi("Yetki", if (Session.isAdmin) "Yönetici (admin)" else if (Session.isYonetici) "Yönetici" else "Kasiyer")
        SatirBilgi("Şube", Session.subeAdi)

        // Only admins see the picker; everyone else sees the branch only as the read-only row
        // above.
        if (Session.isAdmin) {
            Spacer(Modifier.height(6.dp))
            // subeAcik drives the menu's expansion and is set back to false on dismiss and after a
            // pick.
            ExposedDropdownMenuBox(expanded = subeAcik.value, onExpandedChange = { subeAcik.value = it }) {
                OutlinedTextField(
                    value = Session.subeAdi.ifBlank { "Şube seçin" }, onValueChange = {}, readOnly = true,
                    label = { LabelText("Aktif Şube Değiştir") },
                    trailingIcon = { SubeFieldTrailingIcon(subeAcik) },
                    modifier = Modifier.fillMaxWidth().menuAnchor(MenuAnchorType.PrimaryNotEditable, true),
                    shape = RoundedCornerShape(12.dp)
                )
                ExposedDropdownMenu(expanded = subeAcik.value, onDismissRequest = { subeAcik.value = false }) {
                    // Entries appear in the iteration order of Katalog.subeler.
                    Katalog.subeler.forEach { (id, ad) ->
                        DropdownMenuItem(text = { SubeMenuItemText(id to ad) },
                            onClick = { Session.subeId = id; Session.subeAdi = ad
                                subeAcik.value = false
                                // Reload the catalogue for the new branch; failures are ignored and the message is shown anyway
                                scope.launch { runCatching { Katalog.yenile() }; snack.showSnackbar("Şube değişti: $ad") }
                            })
                    }
                }
            }
        }

        Spacer(Modifier.height(6.dp))
        // Each keystroke updates both the displayed state and Session.personelAdi, keeping the two
        // equal.
        OutlinedTextField(
            value = personel.value, onValueChange = { personel.value = it; Session.personelAdi = it },
            label = { LabelText("Personel Adı (raporda görünür)") },
            singleLine = true, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp)
        )
        }
    }
}
