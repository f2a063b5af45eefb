package com.syvovio.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.penitip.mitra.profile.ProfileEditScreen

/** Route `penitip/mitra/profile/edit` — Edit Profil Toko. */
internal fun profileEditDestination(
    container: AppContainer,
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    ProfileEditScreen(container, onDone = { navController.popBackStack() })
}
