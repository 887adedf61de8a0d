/*
 * Settings screen: app section (sounds, theme, version, server, catalog), offline sales section
 * (queue sync, catalog refresh), account section (user, role, branch switch for admins, staff name)
 * and sign-out. Also the small pieces those sections use.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.ralvinia.pos.data.Kuyruk
import com.ralvinia.pos.data.Session

/**
 * The sound, theme, queue count, branch-menu and staff-name states are read from Session and
 * Kuyruk only on first composition, because remember keeps them across recompositions. Values
 * changed elsewhere while this screen stays open therefore show up only when the screen is
 * recreated.
 */
@Composable
fun SettingsScreen(nav: NavHostController, onTema: () -> Unit, onLogout: () -> Unit) {
    val scope = rememberCoroutineScope()
    val snack = remember { SnackbarHostState() }
    // Each state is passed down as a MutableState, so the sections below read and write the same
    // value that this screen holds.
    val ses = remember { mutableStateOf(Session.sesler) }
    val koyu = remember { mutableStateOf(Session.koyuTema) }
    // A queue count starts from Kuyruk.sayi() at entry; after that it changes only through whoever
    // writes this state.
    val kuyruk = remember { mutableIntStateOf(Kuyruk.sayi()) }
    val subeAcik = remember { mutableStateOf(false) }
    val personel = remember { mutableStateOf(Session.personelAdi) }
    Scaffold(
        topBar = { UstBar("Ayarlar", { nav.popBackStack() }) },
        snackbarHost = { SnackbarHost(snack) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { pad ->
        Column(
            Modifier.padding(pad).verticalScroll(rememberScrollState()).padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Kart { Uygulama(onTema, ses, koyu) }
            Kart { CevrimdisiSatislar(kuyruk, scope, snack) }
            // AccountSection returns a function, which is called here with the receiver of Kart's
            // content lambda.
            Kart { AccountSection(subeAcik, scope, snack, personel)(this) }
            // Sign-out sits outside the cards at full width and only calls onLogout; what signing
            // out does is left to the caller.
            OutlinedButton(onClick = onLogout, Modifier.fillMaxWidth().height(50.dp), shape = RoundedCornerShape(14.dp)) {
                Text("Çıkış Yap", color = MaterialTheme.colorScheme.error)
            }
        }
    }
}

/**
 * A plain Text wrapper that shows the string as given.
 */
@Composable
internal fun LabelText(s: String) = Text(s)

/**
 * The dropdown arrow follows subeAcik.value. ExposedDropdownMenuDefaults is experimental in
 * Material 3, which is why the opt-in is needed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun SubeFieldTrailingIcon(subeAcik: MutableState<Boolean>) = ExposedDropdownMenuDefaults.TrailingIcon(expanded = subeAcik.value)

/**
 * Branches are (id, name) pairs; only the name is shown.
 */
@Composable
internal fun SubeMenuItemText(sube: Pair<Int, String>) = Text(sube.second)
