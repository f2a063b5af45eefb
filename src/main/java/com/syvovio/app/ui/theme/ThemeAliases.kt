package com.syvovio.app.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.syvovio.app.R

// Lowercase names the screens use for the same tokens.
val ink = Ink
val inkSoft = InkSoft
val paper = Paper
val paperDim = PaperDim
val lineColor = LineColor
val primary = Primary
val white = White
val green = Green
val greenDim = GreenDim
val amber = Amber
val amberDim = AmberDim
val stamp = Stamp
val stampDim = StampDim
val monoNumbers = MonoNumbers

// Further tokens some screens name.
val inkMute = Color(0xFF9A9EA8)
val forest = Color(0xFF1F6E4B)
val muted = InkSoft
val text = Ink
val Danger = Stamp
val InkFaint = Color(0xFFB9BCC3)
val Surface = White

// Display and mono families some screens name: copies of the machine's DejaVu fonts.
val Fraunces = FontFamily(Font(R.font.fraunces))
val BricolageGrotesque = FontFamily(Font(R.font.bricolage_grotesque))
val GeistMonoFamily = FontFamily(Font(R.font.geist_mono))
