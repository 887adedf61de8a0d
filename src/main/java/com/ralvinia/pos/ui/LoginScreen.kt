/*
 * Draws the sign-in form and drives sign-in for both branch staff and administrators. When first
 * composed it fetches the firm name and branch list and preselects the last used branch. Pressing
 * the button sends the chosen mode, branch, password, staff name and device details to the server.
 * On success it writes the token, user and branch details into Session, tries to refresh Katalog,
 * and then calls onGiris. Every value lives in remembered Compose state, so any edit redraws the
 * form and the button handler reads the latest values.
 */
package com.ralvinia.pos.ui

import android.os.Build
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Login
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Store
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralvinia.pos.data.Katalog
import com.ralvinia.pos.data.Session
import com.ralvinia.pos.net.Api
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LoginScreen(onGiris: () -> Unit) {
    val scope = rememberCoroutineScope()
    var tip by remember { mutableIntStateOf(0) }       // 0=Şube, 1=Yönetici
    val subeler = remember { mutableStateOf<List<Pair<Int, String>>>(emptyList()) }
    var subeId by remember { mutableIntStateOf(0) }
    var sifre by remember { mutableStateOf("") }
    var personel by remember { mutableStateOf(Session.personelAdi) }
    var goster by remember { mutableStateOf(false) }
    var hata by remember { mutableStateOf("") }
    var bekle by remember { mutableStateOf(false) }
    // Placeholder firm name, shown in the subtitle until the branch request returns a firm name.
    val firma = remember { mutableStateOf("Örnek Firma") }
    var acik by remember { mutableStateOf(false) }

    // Keyed on Unit, so the branch list is fetched once when the screen enters composition and not
    // again on recomposition.
    LaunchedEffect(Unit) {
        try {
            val r = Api.call("auth", "subeler", auth = false)
            // optString falls back to the current value, so a response without "firma" keeps the
            // placeholder.
            firma.value = r.optString("firma", firma.value)
            // Each array element becomes an (id, sube_adi) pair; if the array is missing the list
            // is empty and the dropdown has no items.
            subeler.value = r.optJSONArray("subeler")?.let { Api.objs(it) }
                ?.map { it.optInt("id") to it.optString("sube_adi") } ?: emptyList()
            // Zero means no branch is chosen yet, so a branch the user already picked is not
            // overwritten.
            if (subeId == 0) {
                // The saved "sonSube" is used if it parses as a number, for example "7" gives 7,
                // even when that id is not in the list; otherwise the first branch's id is used,
                // or 0 when the list is empty.
                subeId = Session.str("sonSube").toIntOrNull()
                    ?: subeler.value.firstOrNull()?.first ?: 0
            }
        } catch (e: Throwable) { hata = e.message ?: "Sunucuya ulaşılamadı" }
    }

    // The two circles are declared before the Column, so they are drawn beneath the form.
    Box(Modifier.fillMaxSize().background(Color(0xFFE9F0FF))) {
        // dekoratif daireler
        Box(Modifier.size(320.dp).offset((-120).dp, (-80).dp).background(Color(0xFFD6E4FF), CircleShape).alpha(.7f))
        Box(Modifier.size(260.dp).align(Alignment.TopEnd).offset(80.dp, 120.dp).background(Color(0xFFD6E4FF), CircleShape).alpha(.6f))

        // Scrolling lets the whole form stay reachable when it is taller than the screen.
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 20.dp).statusBarsPadding(),
            horizontalAlignment = Alignment.CenterHorizontally) {
            Spacer(Modifier.height(48.dp))
            Image(painterResource(com.ralvinia.pos.R.drawable.logo), null, Modifier.size(110.dp))
            Spacer(Modifier.height(10.dp))
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                Text("Demo", color = R.yaziH, fontSize = 34.sp, fontWeight = FontWeight.Light)
                Text("POS", color = R.mavi, fontSize = 34.sp, fontWeight = FontWeight.Bold)
            }
            Text("${firma.value} · satış sistemi", color = R.yazi2, fontSize = 15.sp)

            Spacer(Modifier.height(26.dp))
            Column(Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(24.dp)).padding(22.dp),
                horizontalAlignment = Alignment.Start) {
                Text("Giriş yap", color = R.yaziH, fontSize = 26.sp, fontWeight = FontWeight.Bold)
                Text("Devam etmek için hesabınıza giriş yapın.", color = R.yazi2)
                Spacer(Modifier.height(16.dp))

                // Only tip changes here; the password is kept, while the labels, keyboard action
                // and staff field below all follow the new value.
                SegmentButon(listOf("Şube Girişi", "Yönetici"), tip, {
                    tip = it
                })
                Spacer(Modifier.height(14.dp))

                // acik holds the menu's open state, and the read-only field shows the name of the
                // branch whose id equals subeId, or "Şube seçin" when none matches.
                ExposedDropdownMenuBox(acik, { acik = it }) {
                    OutlinedTextField(
                        value = subeler.value.firstOrNull { it.first == subeId }?.second ?: "Şube seçin",
                        onValueChange = {}, readOnly = true,
                        label = { Text(if (tip == 1) "Yönetim girişi" else "Bulunduğunuz şube") },
                        leadingIcon = { Icon(Icons.Default.Store, null) },
                        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(acik) },
                        modifier = Modifier.fillMaxWidth().menuAnchor(MenuAnchorType.PrimaryNotEditable),
                        shape = RoundedCornerShape(14.dp)
                    )
                    // Tapping a branch stores its id and closes the menu; the field above then
                    // finds and shows its name.
                    ExposedDropdownMenu(acik, { acik = false }) {
                        subeler.value.forEach { (id, ad) ->
                            DropdownMenuItem(text = { Text(ad) },
                                onClick = { subeId = id; acik = false })
                        }
                    }
                }
                Spacer(Modifier.height(10.dp))

                // goster switches between masked and plain text. In branch mode the keyboard
                // offers Next, because the staff field follows; in admin mode it offers Done.
                OutlinedTextField(
                    value = sifre, onValueChange = { sifre = it },
                    label = { Text(if (tip == 1) "Yönetici şifresi" else "Şube şifresi") },
                    leadingIcon = { Icon(Icons.Default.Lock, null) },
                    singleLine = true, modifier = Modifier.fillMaxWidth(),
                    visualTransformation = if (goster) VisualTransformation.None else PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password,
                        imeAction = if (tip == 1) ImeAction.Done else ImeAction.Next),
                    trailingIcon = {
                        IconButton({ goster = !goster }) {
                            // The icon shows what a tap will do: hide while the text is visible,
                            // show while it is masked.
                            Icon(if (goster) Icons.Default.VisibilityOff else Icons.Default.Visibility, null)
                        }
                    }, shape = RoundedCornerShape(14.dp)
                )
                // The staff field appears only in branch mode, but personel is still trimmed and
                // sent in admin mode too.
                if (tip == 0) {
                    Spacer(Modifier.height(10.dp))
                    OutlinedTextField(
                        value = personel, onValueChange = { personel = it },
                        label = { Text("Bugün çalışan personel", fontWeight = FontWeight.Normal) },
                        leadingIcon = { Icon(Icons.Default.Person, null) },
                        singleLine = true, modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(14.dp)
                    )
                }
                // Any non-empty hata, from the branch fetch, the blank check or a failed login,
                // appears here in red.
                if (hata.isNotEmpty()) { Spacer(Modifier.height(10.dp)); Text(hata, color = R.kirmizi, fontWeight = FontWeight.SemiBold) }

                Spacer(Modifier.height(18.dp))
                // A blank password stops here before bekle is set. While a request runs, bekle
                // disables the button, and finally clears it whether login succeeds or fails.
                Button(onClick = {
                    if (sifre.isBlank()) { hata = "Şifre girin"; return@Button }
                    bekle = true; hata = ""
                    scope.launch {
                        try {
                            // The body carries "admin" or "sube", the dropdown's branch id, and
                            // the device name built from manufacturer and model with outer spaces
                            // trimmed.
                            val b = Api.obj(
                                "tip" to if (tip == 1) "admin" else "sube",
                                "sube_id" to subeId, "sifre" to sifre,
                                "personel" to personel.trim(),
                                "cihaz" to "${Build.MANUFACTURER} ${Build.MODEL}".trim(),
                                "platform" to "android"
                            )
                            // A missing "kullanici" object fails at the next lines, and the catch
                            // shows "Giriş başarısız".
                            val g = Api.call("auth", "login", b, auth = false)
                            Session.token = g.optString("token")
                            val u = g.optJSONObject("kullanici")!!
                            // The user object gets the firm name shown on this screen before it is
                            // stored in Session.
                            u.put("firma", firma.value)
                            Session.user = u
                            Session.subeAdi = u.optString("sube_adi")
                            // Saving the branch id lets the fetch at the top preselect it next
                            // time.
                            Session.put("sonSube", subeId.toString())
                            Session.personelAdi = personel.trim()
                            // An admin whose account has sube_id 0 takes the branch picked in the
                            // dropdown, with its name looked up in the local list.
                            if (tip == 1 && u.optInt("sube_id") == 0) {
                                Session.subeId = subeId
                                Session.subeAdi = subeler.value.firstOrNull { it.first == subeId }?.second ?: ""
                            }
                            // runCatching lets login complete even if the catalogue refresh fails.
                            runCatching { Katalog.yenile() }
                            // Reached only after every Session write above has succeeded, so the
                            // next screen always finds them in place.
                            onGiris()
                        } catch (e: Exception) { hata = e.message ?: "Giriş başarısız" }
                        finally { bekle = false }
                    }
                }, enabled = !bekle, modifier = Modifier.fillMaxWidth().height(54.dp),
                    shape = RoundedCornerShape(14.dp)) {
                    // The spinner replaces the icon and label for as long as bekle is true.
                    if (bekle) CircularProgressIndicator(Modifier.size(22.dp), color = Color.White, strokeWidth = 2.dp)
                    else { Icon(Icons.AutoMirrored.Filled.Login, null); Spacer(Modifier.width(8.dp)); Text("Giriş yap", fontSize = 16.sp, fontWeight = FontWeight.SemiBold) }
                }
            }
            Spacer(Modifier.height(18.dp))
            Text("DemoPOS Android v2.0.6 · pos-vendor.example", color = R.soluk, fontSize = 12.sp)
            Spacer(Modifier.height(30.dp))
        }
    }
}
