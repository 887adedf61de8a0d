/*
 * Single Compose activity: it shows the launch splash, lets content draw edge to edge, and hosts
 * AppRoot inside RalviNiaTheme.
 */
package com.ralvinia.pos.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Açılış perdesini kur
        installSplashScreen()
        // The splash library requires installSplashScreen to run before super.onCreate.
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            RalviNiaTheme {
                AppRoot()
            }
        }
    }
}
