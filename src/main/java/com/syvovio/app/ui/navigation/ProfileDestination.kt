package com.syvovio.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.penitip.mitra.profile.ProfileScreen

/** Profil & Toko. */
internal fun profileDestination(
    container: AppContainer,
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    ProfileScreen(
        container,
        onBack = { navController.popBackStack() },
        onEditName = { navController.navigate("penitip/mitra/profile/edit") }
    )
}
