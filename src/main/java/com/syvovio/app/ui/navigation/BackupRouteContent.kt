/*
 * Shows BackupScreen inside a navigation destination, handing it the shared app container and a
 * back action bound to the nav controller.
 */
package com.syvovio.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.penitip.mitra.backup.BackupScreen

/**
 * Composable host for the BACKUP route.
 * Back pops the current entry.
 */
internal class BackupRouteContent(
    private val container: AppContainer,
    private val navController: NavHostController,
) {
    /**
     * The AnimatedContentScope receiver lets a destination's content lambda call this, and the
     * back stack entry is accepted but never read.
     */
    @Composable
    fun AnimatedContentScope.Content(@Suppress("UNUSED_PARAMETER") backStackEntry: NavBackStackEntry) {
        BackupScreen(
            container = container,
            onBack = { navController.popBackStack() },
        )
    }
}
