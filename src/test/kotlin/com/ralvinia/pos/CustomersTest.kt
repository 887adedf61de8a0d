/*
 * Covers customers: creating one and finding it at the till, rejecting an empty name, open-account
 * balances and collections, and debt ageing. Tests read and edit server.db directly to set up data
 * and check what was saved. The ageing test rewrites movement dates before signing in, so the
 * screen loads the changed data.
 */
package com.ralvinia.pos

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.TextLayoutResult
import com.ralvinia.pos.ui.R
import java.time.LocalDate
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test

class CustomersTest : AppTestBase() {
    private fun musteriler() = server.db.getJSONArray("musteriler")

    private fun yeniForm() {
        girisYap(); menu("Müşteriler")
        compose.onNodeWithContentDescription("Yeni müşteri").performClick()
    }

    @Test
    fun eklenenMusteriListelenirVeSatistaSunulur() {
        yeniForm()
        compose.onNode(hasText("Ad") and hasSetTextAction()).performTextInput("Deniz Kaya")
        compose.onNode(hasText("Telefon") and hasSetTextAction()).performTextInput("0555 111 22 33")
        // The form's only toggle inside the dialog is the one that makes the server save price
        // tier 2.
        compose.onNode(isToggleable() and hasAnyAncestor(isDialog())).performClick()
        diyalogda("Kaydet")
        compose.waitUntil(15_000) { compose.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Deniz Kaya").assertExists()
        // The new customer is expected as the last entry of the server's customer array.
        val m = musteriler().getJSONObject(musteriler().length() - 1)
        assertEquals(listOf("Deniz Kaya", "0555 111 22 33", 2), listOf(m.getString("ad"), m.getString("telefon"), m.getInt("fiyat_tipi")))
        geri(); menu("Satış Yap"); tikla("Müşteri seçin")
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput("Deniz")
        compose.onNode(hasText("Deniz Kaya") and hasAnyAncestor(isDialog())).assertExists()
    }

    @Test
    fun bosAdKaydedilmez() {
        yeniForm()
        diyalogda("Kaydet")
        bekle("Ad zorunlu")
        // The seeded list holds 4 customers, and an empty name must not add a fifth.
        assertEquals(4, musteriler().length())
    }

    @Test
    fun acikHesapSatisBakiyeyiArtirirTahsilatDusurur() {
        girisYap(); tikla("Satış Yap"); bekle("Müşteri seçin")
        compose.onNode(hasSetTextAction()).run { performTextInput("8691234000015"); performImeAction() }
        tikla("Müşteri seçin"); diyalogda("Ahmet Öztürk")
        tikla("Açık Hesap"); bekle("Satış tamamlandı"); diyalogda("Tamam")
        geri(); menu("Müşteriler"); tikla("Ahmet Öztürk")
        // A one-Ekmek sale of 10 ₺ on account raises this customer's balance to 350.50 ₺, so it
        // started at 340.50 ₺.
        bekle("Satış · Fiş"); bekle("350,50 ₺")
        // The keypad entries 1, 0, 0 collect 100 ₺, which brings the balance down to 350.50 − 100
        // = 250.50 ₺.
        tikla("Tahsilat al"); listOf("1", "0", "0", "Tamam").forEach { diyalogda(it) }
        bekle("Tahsilat kaydedildi"); bekle("Tahsilat · Nakit"); bekle("250,50 ₺")
        assertEquals(250.5, musteriler().getJSONObject(1).getDouble("bakiye"), 0.001)
    }

    /** The colour the text node showing [metin] is drawn in. */
    private fun renk(metin: String): Color {
        val l = mutableListOf<TextLayoutResult>()
        // The GetTextLayoutResult action fills l with the node's laid-out text, whose style holds
        // the drawn colour. The unmerged tree reaches the text node itself, not its merged parent
        // row.
        compose.onNodeWithText(metin, useUnmergedTree = true).fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action?.invoke(l)
        return l[0].layoutInput.style.color
    }

    @Test
    fun yaslandirmaGunleriSiralarVeRenklendirir() {
        // once builds a timestamp at 10:00:00 on the day gun days before today.
        fun once(gun: Long) = "${LocalDate.now().minusDays(gun)} 10:00:00"
        val h = server.db.getJSONArray("hareketler")
        h.getJSONObject(0).put("created_at", once(75)) // Yıldız: 800 of 1450 unpaid since then
        h.getJSONObject(3).put("created_at", once(45)) // Ahmet
        musteriler().getJSONObject(2).put("bakiye", 50.0) // Fatma: today's debt
        // The new movement is a 50 ₺ sale dated today for customer 3, which matches the balance
        // set just above.
        h.put(JSONObject().put("id", 5).put("musteri_id", 3).put("tip", "satis").put("tutar", 50.0).put("created_at", once(0)))
        girisYap(); menu("Borç Yaşlandırma"); bekle("75 gün")
        // Debt ages map to colours here: 75 days to red, 45 days to orange and today's debt to
        // green.
        assertEquals(listOf(R.kirmizi, R.turuncu, R.yesil), listOf("75 gün", "45 gün", "0 gün").map { renk(it) })
        val y = listOf("Yıldız Lokantası", "Ahmet Öztürk", "Fatma Arslan").map { compose.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }
        // Rows must run from the oldest debt to the newest, so their top edges must already be in
        // ascending order.
        assertEquals(y.sorted(), y)
        tikla("Fatma Arslan"); bekle("Müşterinin bize borcu")
    }
}
