/*
 * Short feedback tones for the sales screens: bip after an item or a sale, hataSes for an unknown
 * code or a refused sale. Both stay silent while the Sesler setting (Session.sesler) is off.
 */
package com.ralvinia.pos.ui

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import com.ralvinia.pos.data.Session

private var tonlar: ToneGenerator? = null

private fun cal(ton: Int, sure: Int) {
    if (!Session.sesler) return
    runCatching {
        val t = tonlar ?: ToneGenerator(AudioManager.STREAM_MUSIC, 80).also { tonlar = it }
        t.startTone(ton, sure)
    }
}

/** Onay sesi. */
fun bip(ctx: Context) = cal(ToneGenerator.TONE_PROP_BEEP, 120)

/** Hata sesi. */
fun hataSes(ctx: Context) = cal(ToneGenerator.TONE_SUP_ERROR, 300)
