/*
 * Builds the point-of-sale home menu as one scrolling column: a brand header, a greeting with
 * branch and staff details, then titled cards of tappable tiles. MenuScreen declares the groups as
 * title-to-tile-list pairs and lays each group out four tiles per row, handing every tile to
 * MenuKutu to draw. A tile either runs its own callback (the caller's theme toggle or sign-out) or
 * navigates the NavHostController to its route string. Session values are read directly during
 * composition, so the header and the theme tile show whatever Session holds when the screen is
 * composed.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Logout
import androidx.compose.material.icons.outlined.AccountCircle
import androidx.compose.material.icons.outlined.AddBox
import androidx.compose.material.icons.outlined.Badge
import androidx.compose.material.icons.outlined.BarChart
import androidx.compose.material.icons.outlined.BubbleChart
import androidx.compose.material.icons.outlined.Business
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.Category
import androidx.compose.material.icons.outlined.CreditCard
import androidx.compose.material.icons.outlined.DarkMode
import androidx.compose.material.icons.outlined.HourglassBottom
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material.icons.outlined.OutdoorGrill
import androidx.compose.material.icons.outlined.LightMode
import androidx.compose.material.icons.outlined.MoneyOff
import androidx.compose.material.icons.outlined.Payments
import androidx.compose.material.icons.outlined.People
import androidx.compose.material.icons.outlined.PieChart
import androidx.compose.material.icons.outlined.PointOfSale
import androidx.compose.material.icons.outlined.Receipt
import androidx.compose.material.icons.outlined.ReceiptLong
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material.icons.outlined.Sell
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.ShoppingBag
import androidx.compose.material.icons.outlined.SwapHoriz
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.ralvinia.pos.R
import com.ralvinia.pos.data.Session

/**
 * The caller supplies onTema and onCikis, so switching the theme and signing out are handled
 * outside this screen; the screen itself only navigates by route.
 */
@Composable
fun MenuScreen(nav: NavHostController, onTema: () -> Unit, onCikis: () -> Unit) {
    // Every route tile goes through this helper, which passes the route string unchanged to
    // nav.navigate.
    fun git(r: String) = nav.navigate(r)

    // The list is built on every composition and is not remembered, so the theme tile's label and
    // icon are recomputed from Session.koyuTema each time the screen composes.
    val gruplar = listOf(
        "Satış & Ürün" to listOf(
            MenuOge("Satış Yap", Icons.Outlined.ShoppingBag, "satis"),
            MenuOge("Ürünler", Icons.Outlined.Sell, "urunler"),
            MenuOge("Ürün Ekle", Icons.Outlined.AddBox, "urun/0"),
            MenuOge("Ürün Grupları", Icons.Outlined.Category, "gruplar"),
            MenuOge("Stok Sayımı", Icons.Outlined.Inventory2, "stok/sayim"),
            MenuOge("Stok Giriş / Çıkış", Icons.Outlined.SwapHoriz, "stok/hareket"),
            MenuOge("Üretim", Icons.Outlined.OutdoorGrill, "uretim"),
            MenuOge("Satışlar", Icons.Outlined.ReceiptLong, "satislar"),
            MenuOge("Gün Sonu / Kasa", Icons.Outlined.PointOfSale, "gunsonu"),
        ),
        "Cari Hesaplar" to listOf(
            MenuOge("Müşteriler", Icons.Outlined.People, "musteriler"),
            MenuOge("Borç Yaşlandırma", Icons.Outlined.HourglassBottom, "yaslandirma"),
            MenuOge("Firmalar", Icons.Outlined.Business, "firmalar"),
            MenuOge("Alış Faturaları", Icons.Outlined.Receipt, "faturalar"),
        ),
        "Raporlar" to listOf(
            MenuOge("Satış Raporu", Icons.Outlined.BarChart, "rapor/satislar"),
            MenuOge("Gün Gün", Icons.Outlined.CalendarMonth, "rapor/gunler"),
            MenuOge("Ürünsel Rapor", Icons.Outlined.PieChart, "rapor/urunler"),
            MenuOge("Grupsal Rapor", Icons.Outlined.BubbleChart, "rapor/gruplar"),
            MenuOge("Saatlik Rapor", Icons.Outlined.Schedule, "rapor/saatler"),
            MenuOge("Personel", Icons.Outlined.Badge, "rapor/personel"),
            MenuOge("Ödeme Tipleri", Icons.Outlined.CreditCard, "rapor/odemeler"),
            MenuOge("Kritik Stok", Icons.Outlined.Warning, "rapor/kritik"),
        ),
        "Gelir / Gider" to listOf(
            MenuOge("Satış Gir (Ciro)", Icons.Outlined.Payments, "gelir"),
            MenuOge("Giderler", Icons.Outlined.MoneyOff, "gider"),
        ),
        "Ayarlar" to listOf(
            MenuOge("Ayarlar", Icons.Outlined.Settings, "ayarlar"),
            MenuOge(if (Session.koyuTema) "Açık tema" else "Koyu tema",
                if (Session.koyuTema) Icons.Outlined.LightMode else Icons.Outlined.DarkMode, act = onTema),
            MenuOge("Çıkış", Icons.AutoMirrored.Outlined.Logout, act = onCikis),
        ),
    )

    // The modifier order puts statusBarsPadding after verticalScroll, so the status-bar inset
    // belongs to the scrolled content and moves with it rather than staying fixed.
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .statusBarsPadding()
            .padding(horizontal = 16.dp),
    ) {
        // Marka başlığı
        Row(Modifier.fillMaxWidth().padding(top = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            Image(
                painterResource(R.drawable.logo), null,
                Modifier.size(40.dp).clip(RoundedCornerShape(11.dp)),
            )
            Spacer(Modifier.width(10.dp))
            Text("Bizim", fontSize = 24.sp, fontWeight = FontWeight.Light)
            Text("POS", fontSize = 24.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.weight(1f))
            // This header icon opens the same "ayarlar" route as the Settings tile, but it calls
            // nav.navigate directly rather than going through git.
            YuvarlakIkon(Icons.Outlined.AccountCircle, { nav.navigate("ayarlar") })
            Spacer(Modifier.width(8.dp))
            // This button uses the same onCikis callback as the sign-out tile in the last group,
            // so both sign out in the same way.
            YuvarlakIkon(Icons.AutoMirrored.Outlined.Logout, onCikis)
        }
        Spacer(Modifier.height(18.dp))
        Text("${Fmt.selam()},", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 17.sp)
        Text(subeBasligi(), style = MaterialTheme.typography.headlineMedium)
        Spacer(Modifier.height(6.dp))
        // Only two roles are shown: anyone for whom Session.isYonetici is false is labelled as a
        // cashier.
        val rol = if (Session.isYonetici) "Yönetici" else "Kasiyer"
        Text("$rol · ${Session.personel} · ${Fmt.uzunTarih()}",
            color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
        Spacer(Modifier.height(18.dp))

        gruplar.forEach { (baslik, ogeler) ->
            Baslik(baslik)
            Kart(padding = 12.dp) {
                // chunked(4) splits each group into rows of at most four tiles. For example, the
                // nine sales tiles make two full rows and one single tile, and the three settings tiles make a single
                // row of three.
                ogeler.chunked(4).forEach { satir ->
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                        satir.forEach { oge ->
                            // Önce öğenin kendi eylemi, yoksa rotasına git
                            MenuKutu(oge, Modifier.weight(1f)) { oge.act?.invoke() ?: oge.rota?.let { git(it) } }
                        }
                        // A short last row is padded with weighted spacers so its tiles keep a
                        // quarter of the width. For example, the two-tile income/expense row gets
                        // two spacers.
                        repeat(4 - satir.size) { Spacer(Modifier.weight(1f)) }
                    }
                }
            }
            Spacer(Modifier.height(16.dp))
        }
        // Adds blank space after the last card, so the end of the scroll extends past the final
        // group.
        Spacer(Modifier.height(80.dp))
    }
}

/**
 * Draws one tile: an icon box with the item name centred beneath it, all inside a single click
 * target.
 */
@Composable
private fun MenuKutu(oge: MenuOge, modifier: Modifier, onClick: () -> Unit) {
    // clip comes before clickable so the press ripple follows the rounded corners. padding comes
    // after clickable, so the padded area also accepts taps.
    Column(
        modifier
            .clip(RoundedCornerShape(14.dp))
            .clickable { onClick() }
            .padding(horizontal = 4.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        IkonKutu(oge.ikon, size = 58.dp, radius = 16.dp)
        Spacer(Modifier.height(8.dp))
        // Names are limited to two lines, so a long label that would need a third line is cut off.
        Text(oge.ad, fontSize = 13.sp, fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center, lineHeight = 16.sp, maxLines = 2)
    }
}
