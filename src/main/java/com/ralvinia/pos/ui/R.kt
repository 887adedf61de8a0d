/*
 * Holds the app's shared Compose color palette: accent colors, each paired with a pale Soft tint,
 * light-theme surface and text tones, and a d-prefixed set for the dark theme.
 */
package com.ralvinia.pos.ui

import androidx.compose.ui.graphics.Color

/**
 * Every value uses 0xFF alpha, so each color is fully opaque; lacivert and dBg hold the same
 * color.
 */
object R {
    val mavi = Color(0xFF2D71F8);     val maviK = Color(0xFF1E5BD6)
    val maviSoft = Color(0xFFEAF1FE)
    val yesil = Color(0xFF1C8370);    val yesilSoft = Color(0xFFE3F3EF)
    val kirmizi = Color(0xFFD93434);  val kirmiziSoft = Color(0xFFFFEEEE)
    val turuncu = Color(0xFFE8910F);  val turuncuSoft = Color(0xFFFFF4E5)
    val mor = Color(0xFF7C5CFF);      val morSoft = Color(0xFFF1EDFF)
    val lacivert = Color(0xFF0E1320)

    /**
     * In the light theme, text shades darken from soluk through yazi2 and yazi to yaziH, the
     * darkest.
     */
    val bg = Color(0xFFF4F7FB);       val kart = Color.White
    val kenar = Color(0xFFEAEFF6);    val soft = Color(0xFFF1F4F8)
    val yaziH = Color(0xFF1F2937);    val yazi = Color(0xFF2B3648)
    val yazi2 = Color(0xFF4A5A72);    val soluk = Color(0xFF8B98AC)

    // Koyu tema paleti
    val dBg = Color(0xFF0E1320);      val dKart = Color(0xFF151B2B)
    /**
     * The dark-theme names mirror the light ones, but the text order is reversed: dYaziH is the
     * brightest and dSoluk the dimmest.
     */
    val dKenar = Color(0xFF223049);   val dSoft = Color(0xFF1E2738)
    val dYaziH = Color(0xFFF4F6FB);   val dYazi = Color(0xFFD8DEEB)
    val dYazi2 = Color(0xFFAAB4C9);   val dSoluk = Color(0xFF7A86A1)
}
