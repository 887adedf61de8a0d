/*
 * Runs the sale screen end to end. Codes are typed into its only editable field, a payment button
 * saves the receipt, and each test reads the saved sale back from `server`'s "satislar". Satis
 * holds several receipts (fisler), of which one is active. The tests cover quantity prefixes and
 * weighed items, empty receipts, customer credit, returns, offline queueing through Kuyruk, a
 * discount with a customer's second price list, and a save that finishes after the cashier has
 * moved to another receipt.
 */
package com.ralvinia.pos

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import com.ralvinia.pos.data.Katalog
import com.ralvinia.pos.data.Kuyruk
import com.ralvinia.pos.data.Satis
import com.ralvinia.pos.data.Session
import com.ralvinia.pos.ui.Fmt
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.util.concurrent.CountDownLatch

class SaleTest : AppTestBase() {
    private fun satisAc(yonetici: Boolean = false) {
        // Each receipt is made active before temizle, which the loop relies on to clear that
        // receipt. The first receipt is then selected.
        Satis.fisler.indices.forEach { Satis.aktif.intValue = it; Satis.temizle() }
        Satis.aktif.intValue = 0
        // Reads the catalog version before login and waits for a higher one, so the products
        // loaded by this login are in place before any code is scanned.
        val surum = Katalog.surum.value
        girisYap(yonetici)
        compose.waitUntil(15_000) { Katalog.surum.value > surum }
        bekle("Satış Yap")
        tikla("Satış Yap")
        bekle("Müşteri seçin")
    }

    /** Types into the search box and presses Done, as a cashier or a keyboard scanner does. */
    private fun kod(k: String) = compose.onNode(hasSetTextAction()).run { performTextInput(k); performImeAction() }

    private fun satislar() = server.db.getJSONArray("satislar").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }

    /**
     * Waits for at least one saved sale and returns the last one in the list.
     */
    private fun satisBekle(): JSONObject { compose.waitUntil(15_000) { satislar().isNotEmpty() }; return satislar().last() }

    @Test
    fun barkodVeTartiliUrunNakitSatilirParaUstuGorunur() {
        satisAc()
        // The "3*" prefix sets the quantity before the bread barcode, giving one line of 3.
        kod("3*8691234000015")
        bekle("✓ Ekmek (Somun 250 gr) × 3 ad")
        // Code 01003 is a weighed product, so a weight dialog opens, and the keys enter 0,8 kg.
        kod("01003")
        bekle("Ağırlık (kg) — Beyaz Peynir")
        listOf("0", ",", "8", "Tamam").forEach { diyalogda(it) }
        // 286 = 3 × 10 for the bread + 0,8 kg of Beyaz Peynir, which puts it at 320 per kg.
        compose.waitUntil(15_000) { Satis.toplam().genel == 286.0 }
        tikla("Nakit")
        // The cash field is the editable node inside the dialog. Paying 300 on 286 leaves 14 in
        // change, which is shown and saved as para_ustu.
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput("300")
        diyalogda("Tamamla")
        bekle("Satış tamamlandı")
        compose.onNodeWithText(Fmt.para(14.0)).assertExists()
        val s = satisBekle()
        assertEquals(286.0, s.getDouble("genel_toplam"), 0.001)
        assertEquals(14.0, s.getDouble("para_ustu"), 0.001)
        val k = s.getJSONArray("kalemler")
        // Lines keep scan order: product 1 × 3, then product 3 × 0,8.
        assertEquals(listOf(1 to 3.0, 3 to 0.8), (0 until k.length()).map { k.getJSONObject(it).let { j -> j.getInt("urun_id") to j.getDouble("miktar") } })
    }

    @Test
    fun bosFisKaydedilmez() {
        satisAc()
        // Counts the "Fiş boş" texts already present, so the wait notices the new message even if
        // one was on screen before.
        val once = compose.onAllNodesWithText("Fiş boş").fetchSemanticsNodes().size
        tikla("Pos")
        compose.waitUntil(15_000) { compose.onAllNodesWithText("Fiş boş").fetchSemanticsNodes().size > once }
        assertEquals(0, satislar().size)
    }

    @Test
    fun musterisizAcikHesapMusteriListesiniAcar() {
        satisAc()
        kod("8691234000015")
        // Without a customer, "Açık Hesap" opens the customer picker instead of saving; the second
        // tap saves.
        tikla("Açık Hesap")
        bekle("Açık hesap için müşteri seçin")
        diyalogda("Ahmet Öztürk")
        tikla("Açık Hesap")
        assertEquals(2, satisBekle().getInt("musteri_id"))
        // The second customer's balance reads 350,5 once the 10 of one bread is added.
        assertEquals(350.5, server.db.getJSONArray("musteriler").getJSONObject(1).getDouble("bakiye"), 0.001)
    }

    @Test
    fun bilinmeyenKodHataVerir() {
        satisAc()
        kod("ABC999")
        bekle("✕ Ürün bulunamadı: ABC999")
        // An unknown code adds no line.
        assertEquals(0, Satis.fis.kalemler.size)
    }

    @Test
    fun iadeSatisiStoguArtirir() {
        satisAc()
        tikla("İade")
        bekle("İADE MODU")
        kod("8691234000015")
        compose.waitUntil(15_000) { Satis.fis.kalemler.isNotEmpty() }
        tikla("Pos")
        assertEquals(1, satisBekle().getInt("iade"))
        // A return adds the bread back: branch-1 stock is 61, and the catalog follows.
        assertEquals(61.0, server.stok(1, 1), 0.001)
        compose.waitUntil(15_000) { Katalog.stok[1] == 61.0 }
    }

    @Test
    fun sunucuYokkenSatisKuyrugaGirerSonraGonderilir() {
        satisAc()
        kod("8691234000015")
        compose.waitUntil(15_000) { Satis.fis.kalemler.isNotEmpty() }
        val api = Session.apiBase
        // Port 1 refuses the connection, so the save is queued and the receipt shows "BEKLİYOR".
        Session.apiBase = "http://127.0.0.1:1/api/v1"
        tikla("Pos")
        bekle("BEKLİYOR")
        assertEquals(1, Kuyruk.sayi())
        Session.apiBase = api
        // Api.online() needs an internet-capable network, which Robolectric's default one lacks.
        val cm = compose.activity.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        // Moving the activity back through STARTED to RESUMED replays the resume. The test expects
        // the queued sale to be sent then, since the network has just been made internet-capable.
        compose.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        compose.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        assertEquals(10.0, satisBekle().getDouble("genel_toplam"), 0.001)
        compose.waitUntil(15_000) { Kuyruk.sayi() == 0 }
    }

    @Test
    fun yuzdeIskontoVeFiyat2MusteriToplamiDegistirir() {
        satisAc(yonetici = true)
        tikla("Müşteri seçin")
        diyalogda("Yıldız Lokantası")
        // Picking this customer shows "Fiyat 2", and scanned items are then priced from that list:
        // bread and simit come to 22.
        bekle("Fiyat 2")
        kod("8691234000015"); kod("8691234000022")
        compose.waitUntil(15_000) { Satis.toplam().ara == 22.0 }
        tikla("İskonto")
        // The keys 1, 0 and % enter a 10 % discount: 22 − 2,2 = 19,8, saved as iskonto_tutar and
        // genel_toplam.
        listOf("1", "0", "%", "Tamam").forEach { diyalogda(it) }
        compose.waitUntil(15_000) { Satis.toplam().genel == 19.8 }
        bekle(Fmt.para(19.8))
        tikla("Pos")
        val s = satisBekle()
        assertEquals(2.2, s.getDouble("iskonto_tutar"), 0.001)
        assertEquals(19.8, s.getDouble("genel_toplam"), 0.001)
    }

    @Test
    fun ikinciFisKendiKalemleriniTutar() {
        satisAc()
        kod("8691234000015")
        compose.waitUntil(15_000) { Satis.fis.kalemler.isNotEmpty() }
        // Taps the second receipt's tab, so the next scan goes to fisler[1].
        tikla("2")
        kod("8691234000022")
        compose.waitUntil(15_000) { Satis.fisler[1].kalemler.isNotEmpty() }
        // The first tab is found by its number together with its total Fmt.para(10.0, false),
        // since "1" alone can match other nodes.
        compose.onNode(hasText("1") and hasText(Fmt.para(10.0, false)) and hasClickAction()).performClick()
        bekle("Ekmek (Somun 250 gr)")
        compose.onNodeWithText("Susamlı Simit").assertDoesNotExist()
        assertEquals(listOf(1), Satis.fisler[0].kalemler.map { it.urunId })
        assertEquals(listOf(2), Satis.fisler[1].kalemler.map { it.urunId })
    }

    @Test
    fun kayitSurerkenBaskaFiseGecilinceKaydedilenFisTemizlenir() {
        satisAc()
        kod("8691234000015")
        compose.waitUntil(15_000) { Satis.fis.kalemler.isNotEmpty() }
        // The latch in server.tutulan holds back the answer to the save request until countDown,
        // so the save is still running while the cashier switches receipts.
        val tut = CountDownLatch(1).also { server.tutulan["sales.php?a=save"] = it }
        tikla("Pos")
        tikla("2")
        kod("8691234000022")
        compose.waitUntil(15_000) { Satis.fisler[1].kalemler.isNotEmpty() }
        tut.countDown()
        satisBekle()
        // The saved receipt, fisler[0], is the one cleared, although receipt 2 is active by then.
        // Receipt 2 keeps its simit.
        compose.waitUntil(15_000) { Satis.fisler[0].kalemler.isEmpty() }
        assertEquals(listOf(2), Satis.fisler[1].kalemler.map { it.urunId })
    }
}
