package com.ralvinia.pos

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ViewGroup
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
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
    private fun menuKutusu(ad: String) {
        bekle(ad)
        compose.onNode(hasText(ad) and hasClickAction()).performScrollTo().performClick()
    }

    @Test
    fun subeGirisiOzeteAltCubuklaVarir() {
        girisYap()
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
        bekle("Menü"); tikla("Menü"); menuKutusu("Çıkış")
        bekle("Şube şifresi")
        assertNull(Session.token)
        assertTrue(Katalog.urunler.isEmpty())
    }

    @Test
    fun temaKutusuSemayiDegistirir() {
        girisYap()
        bekle("Menü"); tikla("Menü"); menuKutusu("Koyu tema")
        bekle("Açık tema")
        assertTrue(Session.koyuTema)
        val v = compose.activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }
        assertEquals(Palet.dBg.toArgb(), b.getPixel(2, v.height / 2))
    }
}
