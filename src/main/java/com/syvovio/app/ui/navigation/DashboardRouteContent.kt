/*
 * Shows DashboardScreen inside a navigation destination, wiring its notifications action to a
 * callback object that opens the notifications route.
 */
package com.syvovio.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.penitip.dashboard.DashboardScreen

/**
 * Composable host for the DASHBOARD route.
 */
internal class DashboardRouteContent(
    private val container: AppContainer,
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Content(@Suppress("UNUSED_PARAMETER") backStackEntry: NavBackStackEntry) {
        // A new NavigateToNotifications is created on each composition, and it holds nothing but
        // the nav controller.
        DashboardScreen(
            container = container,
            onOpenNotifications = NavigateToNotifications(navController),
        )
    }
}
