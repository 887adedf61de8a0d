/*
 * Maps color tokens from R onto Material 3 light and dark color schemes, builds an Urbanist-based
 * type scale, and exposes both through one composable theme wrapper. The text helper ts feeds
 * every Typography role, so all text styles share the Urbanist family. BizimPOSTheme is the only
 * consumer of the private schemes: it picks one by the dark-mode flag and always uses the same
 * typography for both modes.
 */
package com.ralvinia.pos.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// ── Tasarım token'ları → M3 ColorScheme ──────────────────────────────────────────
private val Acik: ColorScheme = lightColorScheme(
    primary = R.mavi, onPrimary = Color.White,
    primaryContainer = R.maviSoft, onPrimaryContainer = R.maviK,
    secondary = R.yesil, onSecondary = Color.White,
    secondaryContainer = R.yesilSoft, onSecondaryContainer = R.yesil,
    tertiary = R.turuncu,
    tertiaryContainer = R.turuncuSoft, onTertiaryContainer = R.turuncu,
    background = R.bg, onBackground = R.yazi,
    surface = R.kart, onSurface = R.yaziH,
    surfaceVariant = R.soft, onSurfaceVariant = R.yazi2,
    error = R.kirmizi,
    errorContainer = R.kirmiziSoft, onErrorContainer = R.kirmizi,
    outline = R.kenar, outlineVariant = R.kenar,
    surfaceContainer = R.kart, surfaceContainerHigh = R.soft,
    surfaceContainerLow = R.bg,
)

/**
 * Dark accent and error roles use literal colors, while background, surface, variant and outline
 * roles use R's d-prefixed values. The surfaceContainer roles mirror the light layout: Low matches
 * background, the base matches surface, and High matches surfaceVariant. Any role not passed keeps
 * darkColorScheme's default.
 */
private val Koyu: ColorScheme = darkColorScheme(
    primary = Color(0xFF4F8CFF), onPrimary = Color.White,
    primaryContainer = Color(0xFF1A2A4A), onPrimaryContainer = Color(0xFF9FBCFF),
    secondary = Color(0xFF2FB896), onSecondary = Color.White,
    secondaryContainer = Color(0xFF123A30), onSecondaryContainer = Color(0xFF2FB896),
    tertiary = Color(0xFFF2A93B),
    tertiaryContainer = Color(0xFF3C2B12), onTertiaryContainer = Color(0xFFF2A93B),
    background = R.dBg, onBackground = R.dYazi,
    surface = R.dKart, onSurface = R.dYaziH,
    surfaceVariant = R.dSoft, onSurfaceVariant = R.dYazi2,
    error = Color(0xFFFF8F8F),
    errorContainer = Color(0xFF3B1F25), onErrorContainer = Color(0xFFFF8F8F),
    outline = R.dKenar, outlineVariant = R.dKenar,
    surfaceContainer = R.dKart, surfaceContainerHigh = R.dSoft,
    surfaceContainerLow = R.dBg,
)

// ── Urbanist ──
val Urbanist = FontFamily(
    Font(com.ralvinia.pos.R.font.urbanist_5, FontWeight.Normal),      // 400
    Font(com.ralvinia.pos.R.font.urbanist_3, FontWeight.Medium),      // 500
    Font(com.ralvinia.pos.R.font.urbanist_1, FontWeight.SemiBold),    // 600
    Font(com.ralvinia.pos.R.font.urbanist_2, FontWeight.Bold),        // 700
    Font(com.ralvinia.pos.R.font.urbanist_4, FontWeight.ExtraBold),   // 800
)

// ── Ölçek (Urbanist) ────────────────────────────────────────────
private fun ts(size: Int, w: FontWeight, ls: Float = 0f, lh: Int = 0) = TextStyle(
    fontFamily = Urbanist,
    fontSize = size.sp,
    fontWeight = w,
    letterSpacing = ls.sp,
    lineHeight = if (lh > 0) lh.sp else TextStyle.Default.lineHeight,
)

/**
 * A role without lh gets TextStyle.Default.lineHeight, which is unspecified, so the font's own
 * metrics decide line height. The display styles work this way. headlineLarge, for example,
 * becomes 28sp Bold Urbanist with -0.5sp letter spacing and a fixed 34sp line height.
 */
val Tipografi = Typography(
    displayLarge = ts(44, FontWeight.Bold, ls = -1.0f),
    displayMedium = ts(36, FontWeight.Bold, ls = -0.8f),
    displaySmall = ts(30, FontWeight.Bold, ls = -0.5f),
    headlineLarge = ts(28, FontWeight.Bold, ls = -0.5f, lh = 34),
    headlineMedium = ts(24, FontWeight.Bold, ls = -0.4f, lh = 30),
    headlineSmall = ts(20, FontWeight.SemiBold, ls = -0.2f, lh = 26),
    titleLarge = ts(19, FontWeight.SemiBold, ls = -0.2f, lh = 24),
    titleMedium = ts(16, FontWeight.SemiBold, lh = 22),
    titleSmall = ts(14, FontWeight.SemiBold, lh = 20),
    bodyLarge = ts(15, FontWeight.Normal, lh = 22),
    bodyMedium = ts(14, FontWeight.Normal, lh = 20),
    bodySmall = ts(12, FontWeight.Normal, lh = 16),
    labelLarge = ts(14, FontWeight.SemiBold, ls = 0.1f, lh = 20),
    labelMedium = ts(12, FontWeight.Medium, ls = 0.3f, lh = 16),
    labelSmall = ts(11, FontWeight.Medium, ls = 0.3f, lh = 16),
)

/**
 * The karanlik parameter defaults to isSystemInDarkTheme(), read during composition, so the theme
 * follows system mode changes unless a caller passes an explicit value.
 */
@Composable
fun BizimPOSTheme(karanlik: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    // MaterialTheme exposes the chosen scheme and Tipografi to everything inside content, so
    // screens read them from MaterialTheme instead of from Acik, Koyu or R directly.
    MaterialTheme(
        colorScheme = if (karanlik) Koyu else Acik,
        typography = Tipografi,
        content = content,
    )
}
