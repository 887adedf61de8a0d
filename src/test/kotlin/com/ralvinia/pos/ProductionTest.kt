/*
 * Drives the production screen as a branch user. uret fills the raw and cooked lists through their
 * picker and numpad dialogs and confirms. The tests then read the saved record, the waste list and
 * branch-1 stock back from `server`. Each test saves at most one production record, so kayit reads
 * entry 0.
 */
package com.ralvinia.pos

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollToNode
import com.ralvinia.pos.ui.Fmt
import org.junit.Assert.assertEquals
import org.junit.Test

class ProductionTest : AppTestBase() {
    /**
     * Requiring a click action leaves out non-clickable text with the same words.
     */
    private fun dugme(metin: String) = compose.onNode(hasText(metin) and hasClickAction())
    private fun kayit() = server.db.getJSONArray("uretimler").getJSONObject(0)

    /** Picks [ad] from the list the button opens and types its amount on the numpad. */
    private fun ekle(buton: String, ad: String, vararg tus: String) {
        // Each key is tapped in the dialog in order and then "Tamam", so "2", "5" enters 25.
        tikla(buton); diyalogda(ad); (tus.toList() + "Tamam").forEach { diyalogda(it) }
    }

    /** 2 kg Dana Kıyma in, 25 Izgara Köfte out; confirm stays off until both lists have a row. */
    private fun uret() {
        girisYap(); menu("Üretim"); bekle("+ Çiğ ürünü aç / ekle")
        dugme("Onayla & Tüket").assertIsNotEnabled()
        ekle("+ Çiğ ürünü aç / ekle", "Dana Kıyma", "2")
        dugme("Onayla & Tüket").assertIsNotEnabled()
        ekle("+ Pişmiş ürünü aç / ekle", "Izgara Köfte", "2", "5")
        dugme("Onayla & Tüket").assertIsEnabled().performClick()
        // The confirm button opens a dialog, and the record is only sent after its "Onayla".
        diyalogda("Onayla"); bekle("Pişirme kaydedildi")
    }

    @Test
    fun uretimMiktarlariylaKaydedilirStoklariDegistirir() {
        uret()
        val k = kayit().getJSONArray("kalemler")
        // Lines come back raw first, then cooked: product 9 in for 2, then product 10 out for 25.
        assertEquals(listOf(Triple("giren", 9, 2.0), Triple("cikan", 10, 25.0)),
            (0 until k.length()).map { k.getJSONObject(it).run { Triple(getString("yon"), getInt("urun_id"), getDouble("miktar")) } })
        // Raw stock drops by 2, from 18,2 (the value the cancel test restores) to 16,2. Cooked
        // stock rises from 0 to 25.
        assertEquals(16.2, server.stok(1, 9), 0.001)
        assertEquals(25.0, server.stok(1, 10), 0.001)
    }

    @Test
    fun fireMiktarsizKaydedilmezNedeniyleSaklanir() {
        girisYap(); menu("Üretim"); bekle("+ Çiğ ürünü aç / ekle"); tikla("Fire")
        // Cancelling the amount dialog leaves a product without an amount, which must keep the
        // save button disabled.
        tikla("Ürün seçin"); diyalogda("Susamlı Simit"); diyalogda("İptal")
        dugme("FIRE'yi Kaydet").assertIsNotEnabled()
        tikla("Miktar girin"); diyalogda("3"); diyalogda("Tamam")
        // The reason chip is pressed through its semantics action, which does not depend on where
        // it sits on screen.
        dugme("Bozulma").performSemanticsAction(SemanticsActions.OnClick)
        dugme("FIRE'yi Kaydet").assertIsEnabled().performClick()
        diyalogda("Kaydet"); bekle("Fire kaydedildi")
        val f = server.db.getJSONArray("fireler").getJSONObject(0)
        assertEquals(listOf(2, 3.0, "Bozulma"), listOf(f.getInt("urun_id"), f.getDouble("miktar"), f.getString("neden")))
        // The 3 units come off branch 1's stock of product 2, leaving 37.
        assertEquals(37.0, server.stok(1, 2), 0.001)
    }

    @Test
    fun iptalKaydinEtkisiniGeriAlir() {
        uret()
        // Waits until "Pişirme kaydedildi" is gone before scrolling to the record's "İptal".
        compose.waitUntil(15_000) { compose.onAllNodesWithText("Pişirme kaydedildi").fetchSemanticsNodes().isEmpty() }
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("İptal"))
        tikla("İptal"); diyalogda("İptal et"); bekle("Kayıt iptal edildi")
        bekle("İPTAL")
        assertEquals(1, kayit().getInt("iptal"))
        // Cancelling books the opposite movements: the 2 kg go back, to 18,2, and the 25 pieces go
        // out, to 0.
        assertEquals(18.2, server.stok(1, 9), 0.001)
        assertEquals(0.0, server.stok(1, 10), 0.001)
    }

    @Test
    fun raporSunucununHesapladigiVerimiGosterir() {
        uret()
        tikla("Rapor"); bekle("PİŞMİŞ ÜRÜN DENGESİ")
        val v = kayit().getDouble("verim")
        // 12,5 is 25 pieces over 2 raw kg. The screen must show the server's figure, formatted by
        // Fmt.sayi, followed by " ad/kg".
        assertEquals(12.5, v, 0.001)
        compose.onNodeWithText(Fmt.sayi(v) + " ad/kg").assertExists()
    }
}
