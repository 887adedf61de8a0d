package com.ralvinia.pos

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import com.ralvinia.pos.data.Katalog
import com.ralvinia.pos.data.Session
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class CoreTest : AppTestBase() {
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
}
