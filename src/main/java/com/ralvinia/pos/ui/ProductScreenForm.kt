/*
 * Renders the product create/edit form as a single scrolling column. Every field reads from, and
 * writes straight back to, a MutableState holder passed into the constructor, so the caller owns
 * all form values and sees each edit as it happens. Image picking and camera capture only start
 * launchers supplied by the caller. The results arrive outside this class, which only reads
 * gorselOnizleme and gorselYukleniyor to draw the preview and the busy state. Controls that change
 * the image appear only while Session.isAdmin is true, and that check is repeated on every
 * recomposition.
 */
package com.ralvinia.pos.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import coil.compose.AsyncImage
import com.ralvinia.pos.data.Katalog
import com.ralvinia.pos.data.Session
import com.ralvinia.pos.data.Urun
import kotlinx.coroutines.CoroutineScope

/**
 * urun is null when a new product is being created. When it is set, it supplies the saved image
 * URL and the current-stock card. subeSecimi is fixed for the life of the instance and decides
 * whether the branch checklist is drawn at all.
 */
class ProductScreenForm(
    private val subeSecimi: Boolean,
    private val urun: Urun?,
    private val galeri: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    private val gorselOnizleme: MutableState<Any?>,
    private val gorselYukleniyor: MutableState<Boolean>,
    private val ctx: Context,
    private val kamera: ManagedActivityResultLauncher<Uri, Boolean>,
    private val scope: CoroutineScope,
    private val kameraIzni: ManagedActivityResultLauncher<String, Boolean>,
    private val fotoUri: MutableState<Uri?>,
    private val snack: SnackbarHostState,
    private val ad: MutableState<String>,
    private val barkod: MutableState<String>,
    private val tarayici: MutableState<Boolean>,
    private val kisa: MutableState<String>,
    private val grupAcik: MutableState<Boolean>,
    private val grup: MutableIntState,
    private val kg: MutableState<Boolean>,
    private val f1: MutableState<String>,
    private val f2: MutableState<String>,
    private val alis: MutableState<String>,
    private val kdv: MutableState<String>,
    private val stokTakip: MutableState<Boolean>,
    private val satis: MutableState<Boolean>,
    private val hizli: MutableState<Boolean>,
    private val subeAcik: MutableState<Set<Int>>
) {

    /**
     * Called like a function from a content lambda that provides pad. The only state it remembers
     * itself is the scroll position.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(pad: PaddingValues) {
        // Modifier order matters here. pad is applied outside verticalScroll, so the scrolling
        // area stays clear of the surrounding bars. The 14.dp padding sits inside the scroll, so
        // it moves with the content.
        Column(
            Modifier.padding(pad).verticalScroll(rememberScrollState()).padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Görsel seçici
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // background draws the rounded shape, and clip then trims the AsyncImage to the
                // same 16.dp corners. Tapping the tile opens the same image-only picker as the
                // gallery button, but only for admins and not while a picked picture is being read.
                Box(
                    Modifier.size(120.dp)
                        .background(Color(0xFFF3F5F8), RoundedCornerShape(16.dp))
                        .clip(RoundedCornerShape(16.dp))
                        .clickable(enabled = Session.isAdmin && !gorselYukleniyor.value) {
                            galeri.launch(
                                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                            )
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // yerel önizleme yoksa ürünün kayıtlı görseli
                    val gorsel = gorselOnizleme.value ?: urun?.gorselUrl?.takeIf { it.isNotEmpty() }
                    // gorselOnizleme is typed Any?, so whatever it holds, or the saved URL string,
                    // is passed to Coil unchanged as the model. When neither is present, the
                    // placeholder icon is shown.
                    if (gorsel != null) {
                        AsyncImage(
                            model = gorsel,
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize().padding(6.dp)
                        )
                    } else {
                        Icon(Icons.Outlined.Image, null, tint = R.soluk, modifier = Modifier.size(40.dp))
                    }
                    // Because it is declared after the image inside a centered Box, the spinner is
                    // drawn on top of the image or placeholder.
                    if (gorselYukleniyor.value) CircularProgressIndicator(Modifier.size(32.dp))
                }
                // Fotoğraf seç / çek — yalnız admin
                if (Session.isAdmin) Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text("Ürün görseli", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    // Disabled while gorselYukleniyor is true, so no second pick can start while
                    // the picked picture is being read.
                    OutlinedButton(
                        onClick = { galeri.launch(PickVisualMediaRequest(
                            ActivityResultContracts.PickVisualMedia.ImageOnly)) },
                        enabled = !gorselYukleniyor.value,
                        shape = RoundedCornerShape(12.dp)
                    ) {
                        Text("Galeriden seç")
                    }
                    // The camera permission is checked on every click. If it is granted, fotoCek
                    // receives fotoUri, scope and snack and starts the capture. Otherwise, this
                    // click only launches the permission request and no capture begins.
                    OutlinedButton(
                        onClick = {
                            val izin = ContextCompat.checkSelfPermission(
                                ctx, Manifest.permission.CAMERA)
                            if (izin == PackageManager.PERMISSION_GRANTED)
                                fotoCek(ctx, kamera, fotoUri, scope, snack)
                            else kameraIzni.launch(Manifest.permission.CAMERA)
                        },
                        enabled = !gorselYukleniyor.value,
                        shape = RoundedCornerShape(12.dp)
                    ) {
                        Text("Fotoğraf çek")
                    }
                }
            }
            // Text fields store exactly what is typed. Nothing in this class trims or validates
            // the name, barcode or short name.
            OutlinedTextField(value = ad.value, onValueChange = { ad.value = it },
                label = { Text("Ürün adı") }, modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp))
            OutlinedTextField(
                value = barkod.value, onValueChange = { barkod.value = it },
                label = { Text("Barkod") }, modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                singleLine = true,
                trailingIcon = {
                    IconButton(onClick = { tarayici.value = true }) {
                        Icon(Icons.Filled.QrCodeScanner, null, tint = R.mavi)
                    }
                }
            )
            OutlinedTextField(value = kisa.value, onValueChange = { kisa.value = it },
                label = { Text("Kısa ad (etiket için)") }, modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                shape = RoundedCornerShape(12.dp))

            // Grup seçici
            ExposedDropdownMenuBox(
                expanded = grupAcik.value,
                onExpandedChange = { grupAcik.value = it }
            ) {
                // The field is read-only and displays the name at grup's index, so grup must
                // always hold a valid index into Urun.gruplar or the lookup throws. The
                // PrimaryNotEditable anchor makes a tap on the field open the menu instead of the
                // keyboard.
                OutlinedTextField(
                    value = Urun.gruplar[grup.intValue],
                    onValueChange = {},
                    readOnly = true,
                    label = { Text("Ürün grubu") },
                    trailingIcon = {
                        ExposedDropdownMenuDefaults.TrailingIcon(expanded = grupAcik.value)
                    },
                    modifier = Modifier
                        .menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable)
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp)
                )
                ExposedDropdownMenu(
                    expanded = grupAcik.value,
                    onDismissRequest = { grupAcik.value = false }
                ) {
                    // The menu stores the position, not the text. Picking the third entry sets
                    // grup to 2 and closes the menu.
                    Urun.gruplar.forEachIndexed { i, g ->
                        DropdownMenuItem(
                            text = { Text(g) },
                            onClick = { grup.intValue = i; grupAcik.value = false }
                        )
                    }
                }
            }

            // The two-segment control maps onto kg. Selecting index 1, "Kilogram", sets it to
            // true, and any other index sets it to false, so the displayed selection is always 0
            // or 1.
            SegmentButon(listOf("Adet", "Kilogram"), if (kg.value) 1 else 0,
                { kg.value = it == 1 })

            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                // Prices stay as raw strings. The Decimal keyboard is only a hint, so an input
                // such as "12,5" or an empty field is stored exactly as entered, with no parsing
                // here.
                OutlinedTextField(f1.value, { f1.value = it }, label = { Text("Fiyat 1") }, modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(12.dp),
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal))
                OutlinedTextField(f2.value, { f2.value = it }, label = { Text("Fiyat 2") }, modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(12.dp),
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal))
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                OutlinedTextField(alis.value, { alis.value = it }, label = { Text("Alış fiyatı") }, modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(12.dp),
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal))
                // Uses a Number keyboard instead of Decimal, which suggests whole-number
                // percentages. The value is still stored as unchecked text.
                OutlinedTextField(kdv.value, { kdv.value = it }, label = { Text("KDV %") }, modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(12.dp),
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
            }

            Kart {
                // Each switch writes its new value straight to its holder. The order of the rows
                // and dividers is only visual.
                SwitchSatir("Stok takibi", "Satışta stok düşülür", stokTakip.value) { stokTakip.value = it }
                Divider()
                SwitchSatir("Satışta", "Ürün satış ekranında görünür", satis.value) { satis.value = it }
                Divider()
                SwitchSatir("Hızlı erişim", "Hızlı ürünler arasında gösterilir", hizli.value) { hizli.value = it }
            }

            if (subeSecimi) {
                Kart {
                    CardHeader("Şubeler", "Ürünün bulunacağı şubeler")
                    // sec is recomputed for every branch on each recomposition from the current
                    // subeAcik set, so the checkboxes always reflect that set.
                    Katalog.subeler.forEach { sube ->
                        val sec = sube.first in subeAcik.value
                        Row(Modifier.fillMaxWidth().clickable {
                            // A new Set is built with minus or plus instead of being mutated, so
                            // the MutableState receives a different value and recomposes. For
                            // example, with {1, 3}, tapping branch 3 gives {1}, and tapping branch
                            // 2 gives {1, 2, 3}.
                            subeAcik.value =
                                if (sec) subeAcik.value - sube.first else subeAcik.value + sube.first
                        }.padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                            // The Checkbox has no change handler, so the whole row handles the tap
                            // and the box only mirrors sec.
                            Checkbox(sec, null); Text(sube.second, fontSize = 14.sp)
                        }
                    }
                }
            }

            // düzenlemede mevcut stok
            if (urun != null && urun.stokTakip) Kart {
                // Appears only when editing a product whose saved stokTakip is true. It reads
                // urun, not the stokTakip switch, so flipping the switch neither shows nor hides
                // this card, and the figure is the saved stock, not one edited here.
                Text(
                    "Şu anki stok: ${Fmt.miktar(Katalog.stok[urun.id] ?: 0.0, urun.birim)}",
                    fontSize = 13.sp,
                    color = Color.Gray,
                    lineHeight = 18.sp
                )
            }
        }
    }
}
