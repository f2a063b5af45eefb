package com.syvovio.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.penitip.mitra.payment.PaymentSettingsScreen

/** Pengaturan Pembayaran. */
internal fun paymentSettingsDestination(
    container: AppContainer,
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    PaymentSettingsScreen(container, onBack = { navController.popBackStack() })
}
