package com.ralvinia.pos

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ViewGroup
import androidx.compose.ui.test.onAllNodesWithText
import java.io.File
import org.junit.Test

/**
 * The README's start command: MainActivity under Robolectric against the stand-in server (a running
 * one at -Dpos.api, else one started here), leaving a PNG of the first screen in target/first-screen.png.
 */
class AppLauncher : AppTestBase() {
    @Test
    fun start() {
        System.getProperty("pos.api")?.let { api ->
            com.ralvinia.pos.data.Session.apiBase = api
            compose.activityRule.scenario.recreate()
        }
        compose.waitUntil(15_000) { compose.onAllNodesWithText("Şube seçin").fetchSemanticsNodes().isEmpty() }
        compose.waitForIdle()
        val v = compose.activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(b))
        File("target/first-screen.png").outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Ekran: target/first-screen.png (" + v.width + "x" + v.height + ")")
    }
}
