/*
 * Builds the Poppins and IBM Plex Mono font families from bundled font resources and maps them
 * onto Material text roles. Headline and title styles use Poppins from ExtraBold down to SemiBold,
 * body styles use Poppins Medium, and label styles use the mono family. MonoNumbers exposes that
 * same mono family for figures.
 */
package com.syvovio.app.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.syvovio.app.R

// Pakai font dari res/font/ dengan nama:
// poppins_regular, poppins_medium, poppins_semibold, poppins_bold, poppins_extrabold
// ibm_plex_mono_regular, ibm_plex_mono_medium, ibm_plex_mono_semibold.
private val PoppinsFont = FontFamily(
    Font(R.font.poppins_regular, FontWeight.Normal),
    Font(R.font.poppins_medium, FontWeight.Medium),
    Font(R.font.poppins_semibold, FontWeight.SemiBold),
    Font(R.font.poppins_bold, FontWeight.Bold),
    Font(R.font.poppins_extrabold, FontWeight.ExtraBold),
)

/**
 * Only three mono weights are bundled, so a request for Bold or anything heavier from this family
 * falls back to the nearest weight it has, which is SemiBold.
 */
private val PlexMonoFont = FontFamily(
    Font(R.font.ibm_plex_mono_regular, FontWeight.Normal),
    Font(R.font.ibm_plex_mono_medium, FontWeight.Medium),
    Font(R.font.ibm_plex_mono_semibold, FontWeight.SemiBold),
)

/** Font untuk judul — Poppins. */
private val DisplayFont = PoppinsFont

/** Font untuk teks body — Poppins juga. */
private val BodyFont = DisplayFont

/** Font mono untuk label kecil. */
private val MonoFont = PlexMonoFont

/**
 * Roles left out here, such as displayLarge or bodySmall, keep Material's default styles with the
 * default font family rather than Poppins.
 */
val SyvoVioTypography = Typography(
    headlineSmall = TextStyle(
        fontFamily = DisplayFont,
        fontSize = 22.sp,
        fontWeight = FontWeight.ExtraBold,
    ),
    titleLarge = TextStyle(
        fontFamily = DisplayFont,
        fontSize = 19.sp,
        fontWeight = FontWeight.Bold,
    ),
    titleMedium = TextStyle(
        fontFamily = DisplayFont,
        fontSize = 15.sp,
        fontWeight = FontWeight.SemiBold,
    ),
    bodyLarge = TextStyle(
        fontFamily = BodyFont,
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
    ),
    bodyMedium = TextStyle(
        fontFamily = BodyFont,
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium,
    ),
    labelMedium = TextStyle(
        fontFamily = MonoFont,
        fontSize = 11.sp,
        fontWeight = FontWeight.SemiBold,
    ),
    labelSmall = TextStyle(
        fontFamily = MonoFont,
        fontSize = 10.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = 0.6.sp,
    ),
)

/** Font mono (IBM Plex Mono) untuk angka. */
val MonoNumbers = MonoFont
