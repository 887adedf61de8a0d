package com.ralvinia.pos

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ViewGroup
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.performTextInput
import com.ralvinia.pos.data.Katalog
import com.ralvinia.pos.data.Session
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import com.ralvinia.pos.ui.R as Palet

@Config(qualifiers = "w400dp-h1000dp")
class CoreTest : AppTestBase() {
    @Test
    fun subeGirisiOzeteAltCubuklaVarir() {
        girisYap()
        runCatching { bekle("Satış Yap") }
        println("DBG1 " + compose.onRoot(useUnmergedTree = false).printToString())
        bekle("Satış Yap"); bekle("Menü")
        assertEquals(1, Session.subeId)
        compose.waitUntil(15_000) { Katalog.hazir.value }
    }

    @Test
    fun bosVeYanlisSifre() {
        bekle("Merkez Şube")
        tikla("Giriş yap")
        bekle("Şifre girin")
        compose.onNodeWithText("Şube şifresi").performTextInput("yanlis")
        tikla("Giriş yap")
        bekle("Şube şifresi hatalı")
        assertFalse(Session.loggedIn)
    }

    @Test
    fun yoneticiCikincaOturumTemizlenir() {
        girisYap(yonetici = true)
        // Yönetici hesabının şubesi yok: açılır listedeki şube alınır.
        assertEquals(1, Session.subeId)
        assertEquals("Merkez Şube", Session.subeAdi)
        tikla("Menü"); tikla("Çıkış")
        bekle("Şube şifresi")
        assertNull(Session.token)
        assertTrue(Katalog.urunler.isEmpty())
    }

    @Test
    fun temaKutusuSemayiDegistirir() {
        girisYap()
        tikla("Menü"); tikla("Koyu tema")
        bekle("Açık tema")
        assertTrue(Session.koyuTema)
        val v = compose.activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }
        assertEquals(Palet.dBg.toArgb(), b.getPixel(2, v.height / 2))
    }
}
