/*
 * Exercises the home summary, branch switching, the pending-sale queue and the update download
 * through the running app. Each test checks both what the screen shows and what `server` and the
 * app's shared objects (Session, Katalog, Kuyruk, Satis) hold afterwards. sat makes sales directly
 * through Satis rather than through the sale screen, so the summary and queue tests only open the
 * screens they check.
 */
package com.ralvinia.pos

import androidx.compose.ui.semantics.SemanticsActions
import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import com.ralvinia.pos.data.Guncelleme
import com.ralvinia.pos.data.Katalog
import com.ralvinia.pos.data.Kuyruk
import com.ralvinia.pos.data.Satis
import com.ralvinia.pos.data.Session
import com.ralvinia.pos.ui.Fmt
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

class HomeTest : AppTestBase() {
    /** Sells [adet] breads (10 ₺ each, cost 6,5) through the app's sale code, paid by [tip]. */
    private fun sat(adet: Double, tip: String) = runBlocking {
        // Katalog.urun(1) must already be loaded, so sat is only called after the login; the !!
        // fails the test otherwise. runBlocking returns kaydet's result, and the queue test reads
        // its fisNo.
        Satis.ekle(Katalog.urun(1)!!, adet)
        val t = Satis.toplam().genel
        // The whole total t is paid in one part of type tip, so each sale counts entirely as cash
        // or card: 3 breads give 30 cash and 5 give 50 by pos.
        Satis.kaydet(tip, Fmt.odeme(tip), listOf(tip to t), t)
    }

    @Test
    fun ozetAyVeBugunRakamlariniGosterirGizliyseMaskeler() {
        girisYap()
        bekle("Bu ay")
        sat(3.0, "nakit"); sat(5.0, "pos")
        tikla("Menü"); bekle("Gün Sonu / Kasa"); tikla("Özet")
        // With 10 per bread and a cost of 6,5, the two sales give 80 in all, 30 cash and 50 by
        // pos, and 28 is 8 × (10 − 6,5).
        bekle(Fmt.para(80.0))
        for (s in listOf(Fmt.para(40.0), Fmt.para(28.0), Fmt.para(50.0), Fmt.para(30.0), "Bugünkü ödeme dağılımı")) bekle(s)
        // Hiding amounts replaces figures with "•••" and sets Session.gizli; 28 is one of the
        // figures that must vanish.
        compose.onNode(hasContentDescription("Tutarları gizle")).performClick()
        bekle("•••")
        compose.onNodeWithText(Fmt.para(28.0)).assertDoesNotExist()
        assertTrue(Session.gizli)
    }

    @Test
    fun yoneticiSubeDegistirinceOSubeninKataloguGelir() {
        girisYap(yonetici = true); bekle("Bu ay")
        menu("Ayarlar")
        // The semantics action runs the item's click handler directly, without the touch that
        // performClick would inject at the node's position.
        compose.onNodeWithText("Aktif Şube Değiştir").performSemanticsAction(SemanticsActions.OnClick)
        tikla("Çarşı Şube")
        bekle("Şube değişti: Çarşı Şube")
        assertEquals(2, Session.subeId)
        // The catalog reloads after the switch, so the test waits for branch 2's stock of product
        // 3. The next line proves that the two branches differ, so the match cannot come from
        // branch 1's data.
        compose.waitUntil(15_000) { Katalog.stok[3] == server.stok(2, 3) }
        assertNotEquals(server.stok(1, 3), Katalog.stok[3])
    }

    @Test
    fun bekleyenSatisSenkronizeEdilir() {
        girisYap(); bekle("Bu ay")
        val api = Session.apiBase
        // Nothing listens on port 1, so the save cannot reach the server and the sale is queued,
        // with "BEKLİYOR" in place of a receipt number.
        Session.apiBase = "http://127.0.0.1:1/api/v1"
        assertEquals("BEKLİYOR", sat(2.0, "nakit").fisNo)
        Session.apiBase = api
        // single() also checks that exactly one sale is queued. Its uuid is looked up on the
        // server at the end, so the queued sale and the uploaded sale share it.
        val uuid = Kuyruk.liste().single().getString("uuid")
        menu("Ayarlar")
        bekle("1 satış gönderilmeyi bekliyor")
        // Api.online() needs an internet-capable network, which Robolectric's default one lacks.
        val cm = compose.activity.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        compose.onNode(hasText("Senkronize Et", substring = true) and hasClickAction()).performClick()
        bekle("1 satış gönderildi"); bekle("Bekleyen satış yok")
        assertNotNull(server.satis(uuid))
    }

    @Test
    fun yeniSurumIndirilipKurucuAcilir() {
        // Byte values run 0..255 and wrap around, so the comparison at the end checks every
        // position of the 200 kB download, not just its length.
        val paket = ByteArray(200_000) { it.toByte() }
        server.dosyalar["/pos/app/BizimPOS.apk"] = paket
        // Version code 9 on the server makes the app show "Güncelleme gerekli" after login.
        server.db.getJSONObject("uyg").put("kod", 9).put("ad", "2.1.0")
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Reports the install-unknown-apps permission as granted; the test then expects the app to
        // start the installer intent.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        // The finally block calls Guncelleme.sunucudan(null) even when an assertion or wait above
        // fails.
        try {
            girisYap(); bekle("Bu ay")
            bekle("Güncelleme gerekli")
            tikla("Güncelle")
            // peekNextStartedActivity only looks at the intent; nextStartedActivity on the next
            // line takes it off Robolectric's queue.
            compose.waitUntil(15_000) { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
            val niyet = shadowOf(app).nextStartedActivity
            assertEquals("application/vnd.android.package-archive", niyet.type)
            // The app writes the download to cacheDir as BizimPOS.apk, and those bytes must equal
            // what the server served.
            assertTrue(File(app.cacheDir, "BizimPOS.apk").readBytes().contentEquals(paket))
        } finally { Guncelleme.sunucudan(null) }
    }
}
