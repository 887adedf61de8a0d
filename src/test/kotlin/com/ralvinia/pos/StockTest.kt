/*
 * Tests the stock count and stock movement screens. Codes go in through the scan field, and
 * quantities through keys tapped after a row's quantity. The save button's label carries the
 * number of rows. Results are read from branch-1 stock on `server` and from Katalog.stok.
 */
package com.ralvinia.pos

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextReplacement
import com.ralvinia.pos.data.Katalog
import org.junit.Assert.assertEquals
import org.junit.Test

class StockTest : AppTestBase() {
    /** Types a code into the scan field and presses Done. */
    fun okut(kod: String) {
        // The empty field is found by text containing "Okut". Once filled, it is found by the code
        // itself for the IME action.
        compose.onNode(hasText("Okut", substring = true) and hasSetTextAction()).performTextReplacement(kod)
        compose.onNode(hasText(kod) and hasSetTextAction()).performImeAction()
        compose.waitForIdle()
    }

    /**
     * Matches "Sayımı kaydet (n)" for any n, as well as the movement screen's "Hareketi kaydet
     * (n)"; the match is case-sensitive.
     */
    fun kaydet() = compose.onNode(hasText("kaydet (", substring = true) and hasClickAction())

    @Test
    fun ikiUrununSayimiSubeStogunuYazar() {
        girisYap()
        menu("Stok Sayımı")
        okut("8690504000051")
        // Tapping the scanned row's quantity "1", then 2, 5 and "Tamam", sets it to 25.
        tikla("1")
        tikla("2"); tikla("5"); tikla("Tamam")
        okut("8691234000015")
        tikla("Sayımı kaydet (2)")
        bekle("Sayım kaydedildi")
        // A count sets the stock to the counted value rather than adding to it: 25 for product 5
        // and 1 for the bread.
        assertEquals(25.0, server.stok(1, 5), 0.0)
        assertEquals(1.0, server.stok(1, 1), 0.0)
        assertEquals(25.0, Katalog.stok[5])
    }

    @Test
    fun ayniKodIkiKezOkutulunca2Olur() {
        girisYap()
        menu("Stok Sayımı")
        okut("8691234000015"); okut("8691234000015")
        bekle("Sayımı kaydet (1)")
        // The same code scanned twice gives one row, whose quantity shows 2.
        compose.onNode(hasText("2") and hasClickAction()).assertExists()
    }

    @Test
    fun hareketStoguTipininYonundeDegistirir() {
        girisYap()
        val once = server.stok(1, 1)
        menu("Stok Giriş / Çıkış")
        tikla("Çıkış")
        okut("8691234000015"); okut("8691234000015"); okut("8691234000015")
        tikla("Hareketi kaydet (1)")
        bekle("Hareket kaydedildi")
        // Three scans of one code under "Çıkış" make one row of 3, which is taken off the stock.
        assertEquals(once - 3, server.stok(1, 1), 0.0)
    }

    @Test
    fun bosVeyaMesgulkenKayitKapali() {
        girisYap()
        menu("Stok Sayımı")
        kaydet().assertIsNotEnabled()
        okut("8691234000015")
        kaydet().assertIsEnabled()
        // The stand-in server answers under a lock on its data: holding it keeps the save busy.
        synchronized(server.db) {
            // While the lock is held the save cannot finish, so the button must read as disabled.
            tikla("Sayımı kaydet (1)")
            compose.waitForIdle()
            kaydet().assertIsNotEnabled()
        }
        // The wait for the result sits outside the block, since inside it the server could not
        // answer. After the save, the list is empty and the button shows (0), disabled.
        bekle("Sayım kaydedildi")
        compose.onNodeWithText("Sayımı kaydet (0)").assertIsNotEnabled()
    }
}
