/*
 * Checks sign-in, the empty and wrong password errors, sign-out, catalog reloading and the theme
 * switch, each against a fresh server. The checks cover both what appears on screen and the state
 * held in Session and Katalog.
 */
package com.ralvinia.pos

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ViewGroup
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import com.ralvinia.pos.data.Katalog
import com.ralvinia.pos.data.Session
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlinx.coroutines.runBlocking
import com.ralvinia.pos.ui.R as Palet

class CoreTest : AppTestBase() {
    @Test
    fun subeGirisiOzeteAltCubuklaVarir() {
        girisYap()
        bekle("Satış Yap"); bekle("Menü")
        // Signing in with the first seeded branch leaves branch id 1 in Session.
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
    fun cikisGiriseDonerOturumuTemizler() {
        girisYap(yonetici = true)
        menu("Çıkış")
        bekle("Şube şifresi")
        assertNull(Session.token)
        assertTrue(Katalog.urunler.isEmpty())
    }

    @Test
    fun temizlenenKatalogSurumKontroluyleYenidenYuklenir() {
        girisYap()
        compose.waitUntil(15_000) { Katalog.hazir.value }
        // After temizle, a barcode lookup misses. kontrol, run to completion with runBlocking,
        // must load the catalog again.
        Katalog.temizle()
        assertNull(Katalog.barkod("8691234000015"))
        runBlocking { Katalog.kontrol() }
        assertTrue(Katalog.hazir.value)
        assertNotNull(Katalog.barkod("8691234000015"))
    }

    @Test
    fun temaKutusuRenkSemasiniDegistirir() {
        girisYap()
        menu("Koyu tema")
        bekle("Açık tema")
        assertTrue(Session.koyuTema)
        compose.waitForIdle()
        val v = compose.activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }
        // A pixel two columns from the left edge, at half height, must have the dark theme
        // background colour.
        assertEquals(Palet.dBg.toArgb(), b.getPixel(2, v.height / 2))
    }
}
