/*
 * Checks the camera scanner on the sale screen without a working camera. Codes are pushed straight
 * into Tarayici.kodlar, and the tests follow the receipt and Tarayici.istek, which is null once
 * the scanner has closed. One test grants the camera permission; the other answers the app's
 * permission request with a denial.
 */
package com.ralvinia.pos

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.ralvinia.pos.data.Satis
import com.ralvinia.pos.ui.Tarayici
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ScannerTest : AppTestBase() {
    private fun satistaTarayiciAc() {
        girisYap(); bekle("Bu ay")
        tikla("Satış Yap"); bekle("Müşteri seçin")
        compose.onNode(hasContentDescription("Barkod okut")).performSemanticsAction(SemanticsActions.OnClick)
        // The scanner is open once a node with the text "Barkod okut" appears; the button matched
        // above carries those words only as a content description.
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("Barkod okut")).fetchSemanticsNodes().isNotEmpty() }
    }

    /** Hands [kod] on as the camera analyser does. */
    private fun okut(kod: String) { Tarayici.kodlar.tryEmit(kod); compose.waitForIdle() }

    @Test
    fun okunanKodFiseEklenirSeriDegilseKapanir() {
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        // Satis is cleared first and again at the end, so the bread quantities asserted here start
        // from an empty receipt and none are left behind.
        Satis.temizle()
        satistaTarayiciAc()
        // Even with the permission granted, the test expects the camera not to start, and codes
        // come only from okut.
        bekle("Kamera başlatılamadı")
        okut("8691234000015")
        bekle("✓ Ekmek")
        // single also checks that the bread sits on one line only.
        assertEquals(1.0, Satis.fis.kalemler.single { it.urunId == 1 }.miktar, 0.0)
        tikla("Seri okuma")
        okut("8691234000015")
        // After "Seri okuma" is tapped, the next code closes the scanner: istek becomes null and
        // the control disappears, while the same bread line rises to 2.
        compose.waitUntil(15_000) { Tarayici.istek == null }
        compose.onNodeWithText("Seri okuma").assertDoesNotExist()
        assertEquals(2.0, Satis.fis.kalemler.single { it.urunId == 1 }.miktar, 0.0)
        Satis.temizle()
    }

    @Test
    fun kameraIzniVerilmezseSoylerKapatIstegiSiler() {
        satistaTarayiciAc()
        val act = compose.activity
        // Robolectric records the permission request that the app made, and its request code is
        // used to answer it.
        val izin = shadowOf(act).lastRequestedPermission
        // The denial is delivered on the UI thread, as the framework would deliver it.
        compose.runOnUiThread {
            @Suppress("DEPRECATION")
            act.onRequestPermissionsResult(izin.requestCode, izin.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        }
        bekle("Kamera izni verilmedi")
        compose.onNode(hasContentDescription("Kapat")).performClick()
        compose.waitUntil(15_000) { Tarayici.istek == null }
        assertNull(Tarayici.istek)
    }
}
