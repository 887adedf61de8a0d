/*
 * At launch the login screen shows "Merkez Şube", and tapping it lists "Çarşı Şube" from the
 * server's branches.
 */
package com.ralvinia.pos

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Test

class StartTest : AppTestBase() {
    @Test
    fun acilistaGirisEkraniSunucununSubeleriyleGelir() {
        bekle("Merkez Şube")
        compose.onNodeWithText("Merkez Şube").performClick()
        bekle("Çarşı Şube")
    }
}
