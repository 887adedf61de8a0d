/*
 * Builds the app's Compose root and shared navigation chrome: Kok picks the start screen from the
 * session state, maps every route string to its screen, and keeps the catalogue and the pending
 * queue synced while someone is signed in. Screens wrap their content in Kabuk to get the bottom
 * tab bar with the raised sale button, and call cikis to sign out. The girisli state flag is
 * created in Kok and handed to the login, menu and settings screens, so a change there restarts
 * the sync effects. GuncellemeUyari reads and writes the shared
 * Guncelleme state to show a blocking update dialog with download progress.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.Insights
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material.icons.outlined.GridView
import androidx.compose.material.icons.outlined.Insights
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import com.ralvinia.pos.data.Guncelleme
import com.ralvinia.pos.data.Katalog
import com.ralvinia.pos.data.Kuyruk
import com.ralvinia.pos.data.Session

import kotlinx.coroutines.launch

@Composable
fun Kok(onTema: () -> Unit) {
    val nav = rememberNavController()
    // Oturum durumu; başlangıç rotası ve güncelleme uyarısı buna bağlıdır.
    val girisli = remember { mutableStateOf(Session.loggedIn) }
    // Giriş yapılmışsa kataloğu ve satış kuyruğunu sessizce tazele (hatalar yutulur).
    LaunchedEffect(girisli.value) {
        if (girisli.value) {
            runCatching { Katalog.yenile() }
            runCatching { Kuyruk.esitle() }
            kokKatalogKontrol()
        }
    }
    // Öne dönünce bekleyenleri yeniden dene.
    val owner = LocalLifecycleOwner.current
    LaunchedEffect(girisli.value, owner) {
        // repeatOnLifecycle starts the block each time the owner reaches RESUMED and cancels it
        // when the owner drops below that state. The sync is therefore retried on every return to
        // the foreground. Because the key includes the owner, a new lifecycle owner restarts the
        // loop. On the first resume after sign-in, this loop and the effect above can both call
        // Kuyruk.esitle close together.
        if (girisli.value) owner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            runCatching { Kuyruk.esitle() }
        }
    }
    // The start route is read from the flag once; sign-in and sign-out navigate by themselves
    // (a new start route would replace the graph under a live back stack).
    val start = remember { if (girisli.value) "ozet" else "login" }
    Box(Modifier.fillMaxSize()) {
        NavHost(nav, startDestination = start) {
            composable("login") { e -> LoginRoute(e, nav, girisli) }
            composable("ozet")  { e -> KabukHomeContent(nav)(e) }
            composable("menu")  { e -> KabukMenuContent(nav, onTema, girisli)(e) }
            composable("satis") { SalesScreenCompact(nav) }
            composable("urunler") { e -> ProductsContent(nav)(e) }
            // Only the text before the first underscore is parsed as the id. For example, "42_x"
            // gives 42, and "abc" or a missing argument gives 0. The customer route below uses the
            // same rule.
            composable("urun/{id}") { e -> ProductScreen(nav, e.arguments?.getString("id")?.substringBefore("_")?.toIntOrNull() ?: 0) }
            composable("gruplar") { e -> GroupsRoute(nav)(this, e) }
            composable("musteriler") { e -> CustomersRoute(nav)(this, e) }
            composable("musteri/{id}") { e -> CustomerScreen(nav, e.arguments?.getString("id")?.substringBefore("_")?.toIntOrNull() ?: 0) }
            composable("yaslandirma") { e -> AgingRoute(e, nav) }
            composable("rapor/{tip}") { e -> ReportRoute(e, nav) }
            composable("satislar") { SatisListesi(nav) }
            composable("stok/{mod}") { e -> StockRoute(e, nav) }
            composable("faturalar") { e -> InvoicesRoute(e, nav) }
            composable("fatura/{id}") { e -> InvoiceRoute(e, nav) }
            composable("firmalar") { e -> FirmsRoute(e, nav) }
            composable("gelir") { e -> GelirContent(nav)(e) }
            composable("gider") { e -> GiderContent(nav)(e) }
            composable("gunsonu") { e -> GunSonuContent(nav)(e) }
            composable("uretim") { e -> UretimContent(nav)(e) }
            composable("ayarlar") { e -> SettingsContent(nav, onTema, girisli)(e) }
        }
        // TarayiciHost comes after NavHost in the Box, so it is drawn on top of every screen.
        TarayiciHost()
        if (girisli.value) GuncellemeUyari() // zorunlu uygulama güncelleme uyarısı
    }
}

/** Çıkış: oturumu kapatır, `sonra`yı çağırır ve geri yığını temizleyerek giriş ekranına döner. */
fun cikis(nav: NavHostController, sonra: () -> Unit) {
    // The session is closed before sonra runs, so the callback already sees the logged-out
    // Session.
    Session.logout(); sonra()
    // Popping to 0 with inclusive empties the back stack before login opens, so Back cannot return
    // to a signed-in screen.
    nav.navigate("login") { popUpTo(0) { inclusive = true } }
}

/**
 * Ortak kabuk: üstte sayfa içeriği, altta sekme çubuğu (Özet · Menü) ve ortada çubuğun
 * üstüne taşan "Satış Yap" düğmesi. Sekmeye geçişte `popUpTo` ile geri yığın şişirilmez.
 * `aktif` 0=Özet, 2=Menü.
 */
@Composable
fun Kabuk(nav: NavHostController, aktif: Int, content: @Composable () -> Unit) {
    val sayfaArka = MaterialTheme.colorScheme.background
    Scaffold(
        containerColor = sayfaArka,
        bottomBar = {
            Box(Modifier.fillMaxWidth().navigationBarsPadding()) {
                // Sekme satırı (72dp, üstte 6dp boşluk): Özet · [boşluk] · Menü — ortada Satış yuvası.
                Row(
                    Modifier.fillMaxWidth().height(72.dp).background(MaterialTheme.colorScheme.surface)
                        .padding(top = 6.dp),
                    verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start,
                ) {
                    // Üç eşit sütun: Özet · orta yuva · Menü.
                    AltSekme(
                        "Özet", if (aktif == 0) Icons.Filled.Insights else Icons.Outlined.Insights,
                        aktif == 0, Modifier.weight(1f)
                    ) { if (aktif != 0) nav.navigate("ozet") { popUpTo("ozet") { inclusive = true } } }
                    // All three children get weight 1, so each takes a third of the width, and the
                    // middle third lines up under the centred sale button.
                    Spacer(Modifier.weight(1f))      // Satış düğmesinin oturacağı orta yuva
                    AltSekme(
                        "Menü", if (aktif == 2) Icons.Filled.GridView else Icons.Outlined.GridView,
                        aktif == 2, Modifier.weight(1f)
                    ) { if (aktif != 2) nav.navigate("menu") { popUpTo("ozet") } }
                }
                // Satış düğmesi (daire + etiket) sekme satırının üstüne taşar.
                Column(
                    Modifier.align(Alignment.TopCenter).offset(y = (-22).dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The sale action is wired to both the circle and the label, so tapping either
                    // opens "satis". No popUpTo is used here, so Back returns to the tab that was
                    // showing.
                    Box(
                        Modifier.size(64.dp).shadow(10.dp, CircleShape).background(MaterialTheme.colorScheme.primary, CircleShape)
                            .clickable { nav.navigate("satis") },
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(Icons.Filled.ShoppingBag, "Satış Yap", modifier = Modifier.size(30.dp), tint = Color.White)
                    }
                    Spacer(Modifier.height(4.dp))
                    Text("Satış Yap", modifier = Modifier.clickable { nav.navigate("satis") },
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = 12.sp, fontWeight = FontWeight.SemiBold, lineHeight = 14.sp)
                }
            }
        }
    ) { pad ->
        // İçerik yalnız alt çubuğun yüksekliği kadar alttan kısılır.
        Box(Modifier.padding(bottom = pad.calculateBottomPadding())) { content() }
    }
}

/** Alt çubuktaki tek sekme (ikon + etiket); seçiliyken birincil renkle vurgulanır. */
@Composable
private fun AltSekme(etiket: String, ikon: ImageVector, secili: Boolean, modifier: Modifier, onClick: () -> Unit) {
    // The selected tab uses the primary colour for both icon and label. Unselected tabs fall back
    // to onSurfaceVariant.
    val renk = if (secili) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant
    Column(
        modifier.height(62.dp).clickable { onClick() },
        horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center
    ) {
        Icon(ikon, etiket, modifier = Modifier.size(26.dp), tint = renk)
        Spacer(Modifier.height(4.dp))
        Text(
            etiket, color = renk, fontSize = 12.sp, fontWeight = if (secili) FontWeight.SemiBold else FontWeight.Medium,
            lineHeight = 14.sp
        )
    }
}

/**
 * Zorunlu uygulama güncelleme uyarısı: dışarı dokunarak kapanmaz; "Sonra" uyarıyı erteler.
 * Güncelle'ye basılınca kurulum izni denetlenir; izin varsa indirme başlatılır ve ilerleme gösterilir.
 */
@Composable
fun GuncellemeUyari() {
    // Uyarı yalnız sunucu sürüm kodu 8'den büyükse ve ertelenmemişse gösterilir.
    if (Guncelleme.sunucuKod.intValue <= 8 || Guncelleme.ertelendi.value) return
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Both values are remembered per dialog instance. The error is cleared on each Update press,
    // and the permission note shows until a press finds the permission granted.
    val hata = remember { mutableStateOf("") }
    val izinNotu = remember { mutableStateOf(false) }

    AlertDialog(
        onDismissRequest = { },                       // zorunlu: dışarı/geri ile kapanmaz
        icon = { Icon(Icons.Filled.SystemUpdate, null, modifier = Modifier.size(28.dp)) },
        title = { Text("Güncelleme gerekli") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    "BizimPOS ${Guncelleme.sunucuAd.value} yayında (sizde 2.0.6). Güncelle'ye " +
                        "dokunun; indirme bitince açılan ekranda \"Güncelle\" deyin. Verileriniz " +
                        "silinmez."
                )
                // A negative yuzde means no download is running. From 0 upward it is the download
                // percentage.
                if (Guncelleme.yuzde.intValue >= 0) {       // indiriliyor
                    LinearProgressIndicator(
                        progress = { Guncelleme.yuzde.intValue / 100f },
                        modifier = Modifier.fillMaxWidth()
                    )
                    Text(
                        "İndiriliyor… %${Guncelleme.yuzde.intValue}",
                        fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                if (izinNotu.value) {
                    Text(
                        "Açılan ayar ekranında \"Bu kaynaktan izin ver\" seçeneğini açıp geri dönün, " +
                            "sonra yeniden Güncelle'ye dokunun.",
                        fontSize = 12.sp, color = MaterialTheme.colorScheme.primary
                    )
                }
                if (hata.value.isNotEmpty()) {
                    Text(hata.value, fontSize = 12.sp, color = MaterialTheme.colorScheme.error)
                }
            }
        },
        confirmButton = {
            Button(
                enabled = Guncelleme.yuzde.intValue < 0,
                onClick = {
                    hata.value = ""
                    if (!Guncelleme.izinVar(ctx)) {
                        // İzin yoksa not gösterilir; izin verildikten sonra yeniden basılır.
                        izinNotu.value = true
                        // Without the install permission, no download starts and yuzde stays
                        // negative, so the button stays usable for another press.
                        return@Button
                    }
                    izinNotu.value = false
                    Guncelleme.yuzde.intValue = 0
                    scope.launch {
                        // The job runs in the dialog's remembered scope. Whatever text ends up in
                        // hata is shown in the error colour under the message.
                        guncellemeIndirme(Guncelleme, ctx, hata)
                    }
                }
            ) { Text("Güncelle") }
        },
        dismissButton = {
            TextButton(
                enabled = Guncelleme.yuzde.intValue < 0,
                onClick = { Guncelleme.ertelendi.value = true }
            ) { Text("Sonra") }
        }
    )
}
