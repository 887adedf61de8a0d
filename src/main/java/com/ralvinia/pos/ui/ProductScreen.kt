/*
 * Product create/edit screen (id 0 = new). It owns the form state that ProductScreenForm draws and
 * ProductScreenRow saves, the image launchers (gallery, camera after the permission) and the
 * barcode scanner. A chosen picture is kept as JPEG bytes and uploaded after the product is saved.
 */
package com.ralvinia.pos.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import androidx.navigation.NavHostController
import com.ralvinia.pos.data.Katalog
import com.ralvinia.pos.data.Session
import com.ralvinia.pos.net.Api
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

/**
 * Most form states are remembered without a key, so they take their starting values from urun on
 * first composition, and later edits live only in these states.
 */
@Composable
fun ProductScreen(nav: NavHostController, id: Int) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val snack = remember { SnackbarHostState() }
    // When Katalog.urun gives null, as for id 0, every field below falls back to its default.
    val urun = remember(id) { Katalog.urun(id) }
    val ad = remember { mutableStateOf(urun?.ad ?: "") }
    val barkod = remember { mutableStateOf(urun?.barkod ?: "") }
    val kisa = remember { mutableStateOf(urun?.kisaAd ?: "") }
    // Urun.gruplar starts with "Grupsuz", so group i of Katalog.gruplar sits at index i + 1.
    val grup = remember { mutableIntStateOf(Katalog.gruplar.indexOfFirst { it.id == urun?.grupId } + 1) }
    val kg = remember { mutableStateOf(urun?.kg ?: false) }
    // Existing prices are formatted through Fmt.sayi. A new product starts with empty price
    // fields.
    val f1 = remember { mutableStateOf(urun?.let { Fmt.sayi(it.fiyat1) } ?: "") }
    val f2 = remember { mutableStateOf(urun?.let { Fmt.sayi(it.fiyat2) } ?: "") }
    val alis = remember { mutableStateOf(urun?.let { Fmt.sayi(it.alis) } ?: "") }
    // An existing product's VAT is shown with zero decimals. A new product takes the
    // kdv_varsayilan setting, with "1" as the fallback.
    val kdv = remember { mutableStateOf(urun?.let { Fmt.sayi(it.kdv, 0) } ?: Katalog.ayarStr("kdv_varsayilan", "1")) }
    val stokTakip = remember { mutableStateOf(urun?.stokTakip ?: false) }
    // A new product defaults to appearing on the sales page. The stock-tracking, weight and
    // quick-key switches default to off.
    val satis = remember { mutableStateOf(urun?.satisSayfasi ?: true) }
    val hizli = remember { mutableStateOf(urun?.hizliTus ?: false) }
    val grupAcik = remember { mutableStateOf(false) }
    val tarayici = remember { mutableStateOf(false) }
    val bekle = remember { mutableStateOf(false) }
    // The branch checklist is shown to an admin with more than one branch. A new product starts in
    // every branch; an existing one waits for its branch set (subeHazir) before saving it.
    val subeSecimi = remember { Session.isAdmin && Katalog.subeler.size > 1 }
    // The set starts with the first value of every branch pair, meaning all branches are selected.
    val subeAcik = remember { mutableStateOf(Katalog.subeler.map { it.first }.toSet()) }
    // A new product is ready at once because the default set is complete. An existing one stays
    // unready until the effect below loads its set.
    val subeHazir = remember { mutableStateOf(id == 0) }
    // Typed Any? because it receives the JPEG ByteArray from gorselAl.
    val gorselOnizleme = remember { mutableStateOf<Any?>(null) }
    val gorselYukleniyor = remember { mutableStateOf(false) }
    val bekleyenGorsel = remember { mutableStateOf<ByteArray?>(null) }
    val fotoUri = remember { mutableStateOf<Uri?>(null) }

    // Keyed on id, this runs once per product. It fetches branches only when the checklist is
    // shown and the product already exists.
    LaunchedEffect(id) {
        if (subeSecimi && id != 0) {
            try {
                // A reply without "subeler" becomes an empty array, which leaves the set empty but
                // still marks it ready.
                val a = Api.call("products", "get", query = "id=$id").optJSONArray("subeler") ?: JSONArray()
                subeAcik.value = (0 until a.length()).map { a.optInt(it) }.toSet()
                subeHazir.value = true
            } catch (e: Exception) {
                snack.showSnackbar(e.message ?: "Şubeler yüklenemedi")
            }
        }
    }

    // The picture is turned into JPEG bytes here and waits in bekleyenGorsel until the save.
    fun gorselAl(uri: Uri?) {
        // A null uri means the picker or camera gave nothing back.
        if (uri == null) return
        gorselYukleniyor.value = true
        scope.launch {
            // Decoding runs on the IO dispatcher. Any exception, including the null checks in
            // jpegYap, turns into null here.
            val jpeg = runCatching { withContext(Dispatchers.IO) { jpegYap(ctx, uri) } }.getOrNull()
            gorselYukleniyor.value = false
            if (jpeg == null) snack.showSnackbar("Görsel okunamadı")
            else { bekleyenGorsel.value = jpeg; gorselOnizleme.value = jpeg }
        }
    }
    // PickVisualMedia hands back Uri?, which gorselAl accepts directly.
    val galeri = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { gorselAl(it) }
    // TakePicture writes into the uri that fotoCek stored in fotoUri. A false result means no
    // picture was taken, so nothing is read.
    val kamera = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
        if (ok) gorselAl(fotoUri.value)
    }
    // fotoCek runs only after permission is granted. A refusal shows a snackbar from the coroutine
    // scope.
    val kameraIzni = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { izin ->
        if (izin) fotoCek(ctx, kamera, fotoUri, scope, snack) else scope.launch { showCameraPermissionSnackbar(snack) }
    }

    Scaffold(
        topBar = { UstBar(if (id == 0) "Yeni Ürün" else "Ürün Düzenle", { nav.popBackStack() }) },
        snackbarHost = { SnackbarHost(snack) },
        bottomBar = {
            ProductScreenRow(id, nav, scope, subeSecimi, ad, snack, subeAcik, bekle, barkod, kisa, grup, kg, f1, f2,
                alis, kdv, stokTakip, hizli, satis, subeHazir, bekleyenGorsel)
        },
    ) { pad ->
        ProductScreenForm(subeSecimi, urun, galeri, gorselOnizleme, gorselYukleniyor, ctx, kamera, scope, kameraIzni,
            fotoUri, snack, ad, barkod, tarayici, kisa, grupAcik, grup, kg, f1, f2, alis, kdv, stokTakip, satis, hizli,
            subeAcik)(pad)
    }
    // onKod writes the scanned code into the barcode field, closes the scanner and returns the
    // code.
    if (tarayici.value) {
        ScannerDialog(onKod = { kod -> barkod.value = kod; tarayici.value = false; kod }, durum = { "Ürün barkodu" },
            onKapat = { tarayici.value = false })
    }
}

/** Görseli okuyup en çok 1024 piksele küçültür ve JPEG baytlarına çevirir. */
private fun jpegYap(ctx: Context, uri: Uri): ByteArray {
    // The two non-null assertions throw when the stream cannot open or the image cannot be
    // decoded. The runCatching in gorselAl catches that.
    val bmp = ctx.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }!!
    // k scales the longer side to 1024. For example, 4000×3000 gives k = 0.256, which becomes
    // 1024×768. An 800×600 image gives k above 1 and is kept as is.
    val k = 1024f / maxOf(bmp.width, bmp.height)
    val b = if (k < 1) Bitmap.createScaledBitmap(bmp, (bmp.width * k).toInt(), (bmp.height * k).toInt(), true) else bmp
    // The image is compressed to JPEG at quality 85.
    return ByteArrayOutputStream().also { b.compress(Bitmap.CompressFormat.JPEG, 85, it) }.toByteArray()
}

/** Kamerayı, FileProvider üzerinden önbellekteki bir dosyaya çekecek şekilde açar. */
internal fun fotoCek(
    ctx: Context, kamera: ManagedActivityResultLauncher<Uri, Boolean>, fotoUri: MutableState<Uri?>,
    scope: CoroutineScope, snack: SnackbarHostState,
) {
    try {
        // The file name is fixed, so each new photo overwrites the previous one in the cache.
        // getUriForFile throws if the provider does not cover the path, and the catch below
        // handles that.
        val uri = FileProvider.getUriForFile(ctx, "${ctx.packageName}.dosyalar", File(ctx.cacheDir, "urun_foto.jpg"))
        // fotoUri is set before launch, so the TakePicture callback can read the same uri.
        fotoUri.value = uri
        kamera.launch(uri)
    } catch (e: Exception) {
        scope.launch { snack.showSnackbar(e.message ?: "Kamera açılamadı") }
    }
}

/**
 * Saves the form with products/save, uploads a waiting picture under the saved id, reloads the
 * catalog and goes back. Prices and VAT are parsed from the typed text here. The branch set is
 * sent only when the checklist was shown and loaded.
 */
internal fun productScreenKaydet(
    scope: CoroutineScope, subeSecimi: Boolean, ad: MutableState<String>, snack: SnackbarHostState,
    subeAcik: MutableState<Set<Int>>, bekle: MutableState<Boolean>, id: Int, nav: NavHostController,
    barkod: MutableState<String>, kisa: MutableState<String>, grup: MutableIntState, kg: MutableState<Boolean>,
    f1: MutableState<String>, f2: MutableState<String>, alis: MutableState<String>, kdv: MutableState<String>,
    stokTakip: MutableState<Boolean>, hizli: MutableState<Boolean>, satis: MutableState<Boolean>,
    subeHazir: MutableState<Boolean>, bekleyenGorsel: MutableState<ByteArray?>,
) {
    // The flag is only reset on failure, because on success the screen is popped.
    bekle.value = true
    scope.launch {
        try {
            // grup_id maps form index i to Katalog.gruplar[i - 1]. Index 0 (Grupsuz) gives
            // getOrNull(-1), which is null, so 0 is sent.
            val veri = Api.obj(
                "id" to id, "ad" to ad.value.trim(), "barkod" to barkod.value.trim(), "kisa_ad" to kisa.value.trim(),
                "grup_id" to (Katalog.gruplar.getOrNull(grup.intValue - 1)?.id ?: 0),
                "birim" to if (kg.value) "kg" else "adet",
                "fiyat1" to Fmt.num(f1.value), "fiyat2" to Fmt.num(f2.value),
                "alis_fiyati" to Fmt.num(alis.value), "kdv" to Fmt.num(kdv.value),
                "stok_takip" to if (stokTakip.value) 1 else 0, "satis_sayfasi" to if (satis.value) 1 else 0,
                "hizli_tus" to if (hizli.value) 1 else 0,
            )
            // The branch set is sent only when the checklist applies and the set has actually
            // loaded.
            if (subeSecimi && subeHazir.value) veri.put("subeler", JSONArray(subeAcik.value.toList()))
            // If the reply lacks "id", the form id is kept, which is 0 for a new product.
            val kayitId = Api.call("products", "save", veri).optInt("id", id)
            // The picture can only go up once the saved id is known. If the upload throws, the
            // bytes stay, and a later save uploads them again.
            bekleyenGorsel.value?.let { Api.gorselYukle(kayitId, it); bekleyenGorsel.value = null }
            // The catalogue is reloaded before popping, so the previous screen sees the saved
            // product.
            Katalog.yenile()
            nav.popBackStack()
        } catch (e: Exception) {
            bekle.value = false
            snack.showSnackbar(e.message ?: "Kaydedilemedi")
        }
    }
}

/** Başlık, açıklama ve anahtardan oluşan satır. */
@Composable
fun SwitchSatir(title: String, subtitle: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    // The weighted column takes the free width, keeping the Switch at the right edge.
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(title, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Text(subtitle, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Switch(checked, onChange)
    }
}

/** Etiket ve anahtardan oluşan satır. */
@Composable
fun Anahtar(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        // The weighted label pushes the Switch to the right edge.
        Text(label, Modifier.weight(1f), fontSize = 14.sp)
        Switch(checked, onChange)
    }
}

/** Kart başlığı ve altındaki açıklama. */
@Composable
fun CardHeader(title: String, subtitle: String) {
    // The two Texts are emitted without their own container, so the caller's layout decides how
    // they stack.
    Text(title, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
    Text(subtitle, Modifier.padding(bottom = 6.dp), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
}
