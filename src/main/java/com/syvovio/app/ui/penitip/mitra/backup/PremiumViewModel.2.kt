package com.syvovio.app.ui.penitip.mitra.backup

const val PREMIUM_STEP_PAKET = 1
const val PREMIUM_STEP_TANGGAL = 2
const val PREMIUM_STEP_REGISTER = 3
const val PREMIUM_STEP_UPLOAD_BUKTI = 4
const val PREMIUM_STEP_MENUNGGU_ADMIN = 5

/**
 * Titles follow step order 1 to 5, so step n matches index n - 1.
 */
private val PREMIUM_WIZARD_TITLES = listOf(
    "Pilih Paket",
    "Pilih Tanggal",
    "Register",
    "Upload Bukti",
    "Menunggu Admin",
)
