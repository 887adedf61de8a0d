package com.ralvinia.pos

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ralvinia.pos.data.Session
import com.ralvinia.pos.stub.StubServer
import com.ralvinia.pos.ui.MainActivity
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import kotlinx.coroutines.test.StandardTestDispatcher
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * MainActivity under Robolectric against a fresh stand-in server, as the app runs: a phone-high window
 * (height only: a wider one keeps dialogs with text fields from ever idling), a network with internet,
 * and effect coroutines that resume on the main thread as on a device.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h891dp")
@OptIn(ExperimentalTestApi::class)
abstract class AppTestBase {
    lateinit var server: StubServer
    val compose = createAndroidComposeRule<MainActivity>(effectContext = StandardTestDispatcher())

    @get:Rule
    val kurallar: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            server = StubServer.start()
            val ctx = ApplicationProvider.getApplicationContext<Context>()
            ctx.getSharedPreferences("bizimpos", Context.MODE_PRIVATE)
                .edit().putString("apiBase", "http://127.0.0.1:${server.port}/api/v1").commit()
            val cm = ctx.getSystemService(ConnectivityManager::class.java)!!
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance()
                .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        }
        override fun after() = server.stop()
    }).around(compose)

    /** Waits until some node shows [metin] (substring). */
    fun bekle(metin: String, ms: Long = 15_000) = try { compose.waitUntil(ms) {
        compose.onAllNodesWithText(metin, substring = true).fetchSemanticsNodes().isNotEmpty()
    } } catch (e: Throwable) { println("DBG bekle($metin)\n" + compose.onAllNodes(isRoot()).printToString()); throw e }

    fun tikla(metin: String) = compose.onNode(hasText(metin) and hasClickAction()).performClick()

    /** Clicks the control showing [metin] inside the open dialog. */
    fun diyalogda(metin: String) =
        compose.onNode(hasText(metin) and hasClickAction() and hasAnyAncestor(isDialog())).performClick()

    /** The system back button. */
    fun geri() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

    /** Signs in through the sign-in screen with the seeded password of the first branch, or the admin's. */
    fun girisYap(yonetici: Boolean = false, sifre: String? = null) {
        val sube = server.db.getJSONArray("subeler").getJSONObject(0)
        bekle(sube.getString("sube_adi"))
        if (yonetici) tikla("Yönetici")
        compose.onNodeWithText(if (yonetici) "Yönetici şifresi" else "Şube şifresi")
            .performTextInput(sifre ?: if (yonetici) server.db.getJSONObject("yonetici").getString("sifre") else sube.getString("sifre"))
        tikla("Giriş yap")
        compose.waitUntil(15_000) {
            Session.loggedIn && compose.onAllNodesWithText("Giriş yap").fetchSemanticsNodes().isEmpty()
        }
        compose.waitForIdle()
    }
}
