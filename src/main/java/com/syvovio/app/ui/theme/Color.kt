package com.syvovio.app.ui.theme

import androidx.compose.ui.graphics.Color

// SyvoVio design tokens.

// Ink (charcoal) scale
val Ink = Color(0xFF23262B)
val InkSoft = Color(0xFF6F7480)

// Paper scale
val Paper = Color(0xFFFFFFFF)
val PaperDim = Color(0xFFF6F6F5)
val LineColor = Color(0xFFEDEDEC)

// Brand
val Primary = Color(0xFFEE4D2D)
val PrimaryDim = Color(0xFFFDECE7)

// Status: stamp red, green, amber
val Stamp = Color(0xFFDB4A40)
val StampDim = Color(0xFFFBEAE8)
val Green = Color(0xFF2E9E6B)
val GreenDim = Color(0xFFE3F7EC)
val Amber = Color(0xFFB98A2A)
val AmberDim = Color(0xFFF6EEDA)

/**
 * Same value as Paper, but the theme uses White for surface and onPrimary and Paper for
 * background.
 */
val White = Color(0xFFFFFFFF)
