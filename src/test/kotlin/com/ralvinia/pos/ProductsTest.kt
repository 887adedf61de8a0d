/*
 * Covers product and group management. An admin adds a product and finds it by search and by
 * barcode on the sale screen, edits a price, uploads a picture and adds a group, while a branch
 * user only gets a disabled form. Results are read both from the app's Katalog and from `server`.
 * menu and yaz are extensions on AppTestBase; other test classes in the package also call menu.
 */
package com.ralvinia.pos

import androidx.compose.ui.semantics.SemanticsActions
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import com.ralvinia.pos.data.Katalog
import com.ralvinia.pos.data.Satis
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Opens a tile of the menu tab. */
fun AppTestBase.menu(oge: String) {
    bekle("Menü"); tikla("Menü"); bekle(oge)
    // The tile is a clickable node with the label inside a scrollable container, which leaves out
    // other nodes with the same text.
    val kutu = hasText(oge) and hasClickAction() and hasAnyAncestor(hasScrollAction())
    compose.onNode(kutu).performSemanticsAction(SemanticsActions.OnClick)
    // Waiting until no such tile is left confirms that the opened screen replaced the menu before
    // the caller goes on.
    compose.waitUntil(15_000) { compose.onAllNodes(kutu).fetchSemanticsNodes().isEmpty() }
}

/** Replaces the text of the field that shows [alan] (its label, placeholder or text). */
fun AppTestBase.yaz(alan: String, metin: String) {
    // Substring matching finds the field by part of its label, placeholder or current text.
    // hasSetTextAction keeps only editable fields, and performTextReplacement replaces the content
    // instead of appending to it.
    compose.onNode(hasText(alan, substring = true) and hasSetTextAction()).performTextReplacement(metin)
}

class ProductsTest : AppTestBase() {
    fun urunAc(ad: String) {
        // Searching by the first word alone narrows the list to rows showing the full name; a name
        // with no space is searched whole.
        menu("Ürünler"); yaz("Ürün ara", ad.substringBefore(' ')); bekle(ad)
        // !hasSetTextAction leaves out the search box, which holds the full name when the name is
        // a single word.
        compose.onNode(hasText(ad) and hasClickAction() and !hasSetTextAction()).performClick(); bekle("Ürün Düzenle")
    }

    @Test
    fun yoneticiUrunEklerAramadaVeSatistaBarkoduylaBulunur() {
        girisYap(yonetici = true)
        menu("Ürün Ekle")
        // The price is typed with a decimal comma, and the server must receive 12.5.
        yaz("Ürün adı", "Antep Fıstığı Lokumu"); yaz("Barkod", "8690000000991"); yaz("Fiyat 1", "12,5")
        tikla("Kaydet")
        // The catalog picks up the new product after the save, so the test waits for its barcode
        // before looking up the new id on the server.
        compose.waitUntil(15_000) { Katalog.urunler.any { it.barkod == "8690000000991" } }
        assertEquals(12.5, Katalog.urunler.first { it.barkod == "8690000000991" }.let { server.urun(it.id)!! }.optDouble("fiyat1"), 0.0)
        // Lower-case "lokum" must find "Lokumu".
        menu("Ürünler"); yaz("Ürün ara", "lokum")
        bekle("Antep Fıstığı Lokumu")
        geri()
        menu("Satış Yap"); yaz("Ürün adı veya barkod", "8690000000991")
        // The field now shows the barcode, so it is found by that text. Its IME action submits the
        // code as a scan would.
        compose.onNode(hasText("8690000000991") and hasSetTextAction()).performImeAction()
        compose.waitUntil(15_000) { Satis.fis.kalemler.any { it.ad == "Antep Fıstığı Lokumu" } }
    }

    @Test
    fun fiyatDuzenlemesiKatalogaYansir() {
        girisYap(yonetici = true)
        urunAc("Susamlı Simit")
        yaz("Fiyat 1", "17,5")
        tikla("Kaydet")
        compose.waitUntil(15_000) { Katalog.urun(2)?.fiyat1 == 17.5 }
        assertEquals(17.5, server.urun(2)!!.optDouble("fiyat1"), 0.0)
    }

    @Test
    fun secilenGorselSunucuyaVeUrununGorselAdresineUlasir() {
        girisYap(yonetici = true)
        urunAc("Ayran 300 ml")
        // A 40×30 bitmap compressed as PNG gives real image bytes for the app to read.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val uri = Uri.parse("content://test/ayran.png")
        // Robolectric's content resolver serves these bytes for the Uri, which the result below
        // returns as the chosen picture.
        shadowOf(compose.activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(png))
        tikla("Galeriden seç")
        val a = shadowOf(compose.activity)
        // Answers the activity that "Galeriden seç" started with RESULT_OK and the Uri as the
        // intent's data.
        a.receiveResult(a.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        // The picture is converted off the main thread; the button is enabled again once it waits.
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("Galeriden seç") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        tikla("Kaydet")
        compose.waitUntil(15_000) { Katalog.urun(6)?.gorsel?.isNotEmpty() == true }
        val gorsel = server.urun(6)!!.optString("gorsel")
        // The catalog's image address is built from the server's port, the path /pos/img/urun/ and
        // the file name that the server stored.
        assertEquals("http://127.0.0.1:${server.port}/pos/img/urun/$gorsel", Katalog.urun(6)!!.gorselUrl)
        val jpeg = URL(Katalog.urun(6)!!.gorselUrl).readBytes()
        // FF D8 opens every JPEG file, so what is served is JPEG although a PNG was chosen.
        assertTrue(jpeg[0] == 0xFF.toByte() && jpeg[1] == 0xD8.toByte())
    }

    @Test
    fun subeKullanicisiKaydedemez() {
        girisYap()
        urunAc("Susamlı Simit")
        // Without admin rights the form opens, but the save button is disabled and the gallery
        // button is not shown.
        compose.onNode(hasText("Kaydet") and hasClickAction()).assertIsNotEnabled()
        compose.onNodeWithText("Galeriden seç").assertDoesNotExist()
    }

    @Test
    fun eklenenGrupListelenir() {
        girisYap(yonetici = true)
        menu("Ürün Grupları")
        yaz("Yeni grup adı", "Kuruyemiş")
        tikla("Ekle")
        bekle("Grup eklendi")
        // Scrolling to "Kuruyemiş" fails unless the new group appears in the list.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Kuruyemiş"))
        assertNotNull(server.grup("Kuruyemiş"))
    }
}
