package com.syvovio.app.ui.theme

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
