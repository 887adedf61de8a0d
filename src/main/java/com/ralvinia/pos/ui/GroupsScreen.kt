/*
 * Product groups: lists Katalog.gruplar with their product counts and adds a group by name
 * through saveGroup, which reloads the catalog so the new group appears.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Category
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.ralvinia.pos.data.Katalog
import kotlinx.coroutines.launch

/**
 * Top row adds a group by name, and below it every catalog group is listed with its product count.
 * Messages from saveGroup appear in the snackbar.
 */
@Composable
fun GroupsScreen(nav: NavHostController) {
    val scope = rememberCoroutineScope()
    val snack = remember { SnackbarHostState() }
    // Reading surum through the delegate makes this screen recompose when the catalog version
    // changes. It is also the key for the group list below.
    val surum by Katalog.surum
    var ad by remember { mutableStateOf("") }
    Scaffold(topBar = { UstBar("Ürün Grupları", { nav.popBackStack() }) }, snackbarHost = { SnackbarHost(snack) }) { pad ->
        Column(Modifier.padding(pad).padding(horizontal = 14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(ad, { ad = it }, Modifier.weight(1f), label = { Text("Yeni grup adı") },
                    singleLine = true, shape = RoundedCornerShape(12.dp))
                // The typed name is copied into a before the field is cleared, so the field
                // empties at once while saveGroup still gets the original text.
                Button(onClick = { val a = ad; ad = ""; scope.launch { saveGroup(a, snack) } },
                    modifier = Modifier.height(50.dp), shape = RoundedCornerShape(14.dp)) { Text("Ekle") }
            }
            // Re-read from Katalog only when surum changes. A group added by saveGroup shows up
            // once the catalog version moves.
            val gruplar = remember(surum) { Katalog.gruplar }
            // With no groups the Bos placeholder replaces the list.
            if (gruplar.isEmpty()) Bos("Henüz grup yok", Icons.Outlined.Category)
            else LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp), contentPadding = PaddingValues(bottom = 16.dp)) {
                // Items are keyed by group id. LazyColumn requires keys to be unique, so two
                // groups sharing an id would fail here.
                items(gruplar, key = { it.id }) { g ->
                    Kart(padding = 12.dp) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(g.ad, Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
                            // Counts the catalog products whose grupId equals this group's id.
                            // This is recomputed on each composition of the row, so a group with
                            // no products shows "0 ürün".
                            Text("${Katalog.urunler.count { it.grupId == g.id }} ürün", color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                    }
                }
            }
        }
    }
}
