/*
 * Wraps Compose content in a MaterialTheme built from the app's colors, shapes and typography, so
 * every descendant reads these values through MaterialTheme.
 */
package com.syvovio.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Only a light scheme is defined, and roles not named here keep the lightColorScheme defaults. A
 * transparent surfaceTint stops elevated surfaces from being tinted with the primary color.
 */
private val SyvoVioColorScheme = lightColorScheme(
    primary = Primary,
    onPrimary = White,
    primaryContainer = PrimaryDim,
    onPrimaryContainer = Primary,
    secondary = Ink,
    onSecondary = White,
    tertiary = Green,
    background = Paper,
    onBackground = Ink,
    surface = White,
    onSurface = Ink,
    surfaceVariant = PaperDim,
    onSurfaceVariant = InkSoft,
    surfaceTint = Color.Transparent,
    error = Stamp,
    outline = LineColor,
)

@Composable
fun SyvoVioTheme(
    content: @Composable () -> Unit,
) {
    MaterialTheme(
        colorScheme = SyvoVioColorScheme,
        shapes = SyvoVioShapes,
        typography = SyvoVioTypography,
        content = content,
    )
}
