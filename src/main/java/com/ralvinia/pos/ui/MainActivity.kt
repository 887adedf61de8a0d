/*
 * Single Compose activity: it shows the launch splash, lets content draw edge to edge, and hosts
 * Kok inside BizimPOSTheme.
 */
package com.ralvinia.pos.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.ralvinia.pos.data.Katalog
import com.ralvinia.pos.data.Kuyruk
import com.ralvinia.pos.data.Session
import com.ralvinia.pos.net.Api

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Açılış perdesini kur
        installSplashScreen()
        // The splash library requires installSplashScreen to run before super.onCreate.
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        Session.init(this); Api.init(this); Katalog.init(this); Kuyruk.init(this)
        setContent {
            var koyu by remember { mutableStateOf(Session.koyuTema) }
            BizimPOSTheme(koyu) {
                Kok { koyu = !koyu; Session.koyuTema = koyu }
            }
        }
    }
}
