/*
 * Drives the app end to end to check sales lists, the product report, day-end totals, purchase
 * invoices, income and expenses. Each test runs against a fresh StubServer from AppTestBase. The
 * helpers build on each other in a fixed order: giris signs in and reaches the home screen, sat
 * rings up one sale from there and returns to it, and ikiSatis chains both. Tests then open a menu
 * entry and compare what is on screen, and sometimes server.db or server stock, against sums of
 * the seeded prices.
 */
package com.ralvinia.pos

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import com.ralvinia.pos.data.Satis
import com.ralvinia.pos.data.Session
import com.ralvinia.pos.ui.Fmt
import com.ralvinia.pos.ui.tarihAralikGun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.CountDownLatch

class BooksTest : AppTestBase() {
    /** Signs in and waits for the home screen, which follows the sign-in a moment later. */
    private fun giris(yonetici: Boolean = false) { girisYap(yonetici); bekle("Menü") }

    /** Sells the products with these barcodes at the till (Pos, or Nakit with the exact amount), optionally as a return. */
    private fun sat(vararg kodlar: String, nakit: Boolean = false, iade: Boolean = false) {
        // Each receipt slot is made active in turn and temizle is called while it is active. Slot
        // 0 is then left active for the sale entered below.
        Satis.fisler.indices.forEach { Satis.aktif.intValue = it; Satis.temizle() }
        Satis.aktif.intValue = 0
        tikla("Satış Yap"); bekle("Müşteri seçin")
        if (iade) { tikla("İade"); bekle("İADE MODU") }
        // Each barcode is typed into the one text field on the till screen and submitted with the
        // IME action. onNode fails if more than one field matches.
        kodlar.forEach { compose.onNode(hasSetTextAction()).run { performTextInput(it); performImeAction() } }
        // The sale waits until the receipt holds one line per barcode. Without this wait, the
        // payment tap could land before the lookups finish.
        compose.waitUntil(15_000) { Satis.fis.kalemler.size == kodlar.size }
        // Cash opens a dialog that needs Tamamla. POS completes without one.
        if (nakit) { tikla("Nakit"); diyalogda("Tamamla") } else tikla("Pos")
        bekle("Satış tamamlandı"); diyalogda("Tamam")
        // Going back to the home screen lets the next call tap "Satış Yap" again.
        geri(); bekle("Menü")
    }

    /** Ekmek in cash (10 ₺), then Ekmek + Simit by POS (25 ₺). */
    private fun ikiSatis() {
        // After both sales the day totals 10 + 25 = 35 ₺, split as one cash receipt and one POS
        // receipt.
        giris()
        sat("8691234000015", nakit = true)
        sat("8691234000015", "8691234000022")
    }

    /**
     * var_ checks the screen only at this moment, with no waiting, so callers run it after a bekle
     * has confirmed the screen has loaded.
     */
    private fun var_(metin: String) = compose.onAllNodesWithText(metin).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun satislarBugununFisleriniVeToplaminiGosterirFisAcilir() {
        ikiSatis()
        menu("Satışlar")
        bekle("2 fiş · ${Fmt.para(35.0)}")
        // Index 1 is the second sale stored on the server, the Ekmek and Simit receipt, so opening
        // it must list both products.
        val fisNo = server.db.getJSONArray("satislar").getJSONObject(1).getString("fis_no")
        compose.onNode(hasText(fisNo, substring = true) and hasClickAction()).performClick()
        bekle("Susamlı Simit")
        bekle("Fişi Paylaş")
        assertTrue(var_("Ekmek (Somun 250 gr)"))
    }

    @Test
    fun iadeFisiNetToplamdanDusulur() {
        giris()
        sat("8691234000015", "8691234000022")
        // Returning one Ekmek nets 25 − 10 = 15 ₺ over the two receipts. The return receipt shows
        // its amount as −10.
        sat("8691234000015", iade = true)
        menu("Satışlar")
        bekle("2 fiş · ${Fmt.para(15.0)}")
        assertTrue(var_("-" + Fmt.para(10.0)))
    }

    @Test
    fun urunselRaporSunucununTopladigiMiktarlariListeler() {
        ikiSatis()
        menu("Ürünsel Rapor")
        // Ekmek is in both sales, giving quantity 2 on 2 receipts for 20 ₺. Simit appears once, at
        // 15 ₺.
        bekle("miktar 2 · 2 fiş")
        bekle("miktar 1 · 1 fiş")
        assertTrue(var_(Fmt.para(20.0)) && var_(Fmt.para(15.0)))
    }

    @Test
    fun gecBitenEskiAralikSeciliAraligiEzmez() {
        ikiSatis()
        menu("Ürünsel Rapor")
        bekle("miktar 2 · 2 fiş")
        // The latch holds back the server's reply to the request whose start date is six days ago,
        // the one "Son 7 Gün" sends. "Dün" is then picked and shows its empty result before the
        // held reply is released.
        val tut = CountDownLatch(1).also { server.tutulan["bas=${tarihAralikGun(-6)}"] = it }
        tikla("Son 7 Gün")
        tikla("Dün")
        bekle("Bu aralıkta kayıt yok")
        tut.countDown()
        // A failure here means waitUntil timed out: the late seven-day reply never replaced the
        // yesterday view within 3 seconds.
        assertTrue(runCatching { compose.waitUntil(3_000) {
            compose.onAllNodesWithText("miktar 2 · 2 fiş", substring = true).fetchSemanticsNodes().isNotEmpty() } }.isFailure)
    }

    @Test
    fun gunSonuNakitVePosToplamlariniGosterir() {
        ikiSatis()
        menu("Gün Sonu / Kasa")
        bekle("Nakit (1)"); bekle("POS (1)")
        assertTrue(var_(Fmt.para(10.0)) && var_(Fmt.para(25.0)) && var_(Fmt.para(35.0)))
    }

    /**
     * faturaAc opens the invoice row matching belgeNo and waits until one of its lines has loaded.
     */
    private fun faturaAc(belgeNo: String) {
        menu("Alış Faturaları")
        bekle(belgeNo)
        compose.onNode(hasText(belgeNo, substring = true) and hasClickAction()).performClick()
        bekle("AYRAN 300 ML")
    }

    @Test
    fun yoneticiOnayindaDegistirilenAdetStogaGirer() {
        giris(yonetici = true)
        // These read the server's stock for the two invoice products before approval, as baselines
        // for the asserts below.
        val peynir = server.stok(1, 3); val ayran = server.stok(1, 6)
        faturaAc("ASU2026000001234")
        compose.onNode(hasText("3 koli") and hasClickAction()).performClick()
        // The keypad entries 5, 0 and Tamam change the line that showed 3 koli to 50 koli.
        listOf("5", "0", "Tamam").forEach { diyalogda(it) }
        bekle("50 koli")
        compose.onNode(hasText("Onayla", substring = true) and hasClickAction()).performClick()
        diyalogda("Onayla")
        bekle("stoğuna işlendi")
        // Stock rises by the edited 50, not the invoiced 3. The other line adds its own unchanged
        // 18.
        assertEquals(ayran + 50, server.stok(1, 6), 0.001)
        assertEquals(peynir + 18, server.stok(1, 3), 0.001)
        bekle("İşlendi")
    }

    @Test
    fun yuklenemeyenFaturaTekrarDeneninceAcilir() {
        giris()
        menu("Alış Faturaları")
        bekle("ASU2026000001234")
        val api = Session.apiBase
        // Port 1 refuses connections, so opening the invoice fails and the retry button appears.
        // The real base is restored before retrying.
        Session.apiBase = "http://127.0.0.1:1/api/v1"
        compose.onNode(hasText("ASU2026000001234", substring = true) and hasClickAction()).performClick()
        bekle("Tekrar Dene")
        Session.apiBase = api
        tikla("Tekrar Dene")
        bekle("AYRAN 300 ML")
    }

    @Test
    fun kasiyerOnayDugmesiniGormez() {
        giris()
        faturaAc("ASU2026000001234")
        // For a cashier the approve control must be absent, not merely disabled.
        compose.onNode(hasText("Onayla", substring = true)).assertDoesNotExist()
    }

    @Test
    fun kaydedilenGelirinDevriErtesiGunPosOzetindeGelir() {
        giris()
        menu("Gün Sonu / Kasa")
        tikla("Gelir")
        bekle("Satış Gir (Günlük Ciro)")
        // Nothing has been sold yet, so the suggested POS total starts at 0.
        bekle("POS cihazından önerilen toplam: ${Fmt.para(0.0, false)}")
        // The income is recorded for yesterday. Its 250 carry-over must then show under Devir on
        // today's day-end screen.
        yaz("Tarih (YYYY-MM-DD)", tarihAralikGun(-1))
        yaz("Kasada Bırakılan (devir)", "250")
        compose.onNode(hasText("KAYDET", substring = true) and hasClickAction()).performClick()
        bekle("Ciro kaydedildi")
        geri()
        bekle("Devir")
        assertTrue(var_(Fmt.para(250.0)))
    }

    @Test
    fun eklenenGiderAyindaToplamlaGorunur() {
        giris()
        menu("Giderler")
        bekle("Toplam Gider")
        tikla("+")
        bekle("Gider Ekle")
        // The categories load just after the month's list: pick one from the dropdown once it holds them.
        compose.onNode(hasText("Gider kalemi") and hasClickAction()).performClick()
        bekle("Faturalar · Elektrik")
        tikla("Faturalar · Elektrik")
        // The amount is typed with a decimal comma: "120,50" must be read as 120.5.
        compose.onNode(hasText("Tutar (₺)") and hasSetTextAction()).performTextInput("120,50")
        diyalogda("Ekle")
        bekle("Elektrik")
        bekle(Fmt.para(120.5, false))
        // Moving on to the next month must show an empty list, so the expense stays in its own
        // month.
        tikla("▶")
        bekle("Bu ay gider kaydı yok")
    }
}
