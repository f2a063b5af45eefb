/*
 * Shows NotificationScreen inside a navigation destination, giving it the app container and a back
 * action that pops the nav controller's back stack.
 */
package com.syvovio.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.notification.NotificationScreen

internal class NotificationRouteContent(
    private val container: AppContainer,
    private val navController: NavHostController,
) {
    /**
     * The receiver scope lets a destination's content lambda call this, and the back stack entry
     * goes unused.
     */
    @Composable
    fun AnimatedContentScope.Content(@Suppress("UNUSED_PARAMETER") backStackEntry: NavBackStackEntry) {
        NotificationScreen(
            container = container,
            onBack = { navController.popBackStack() },
        )
    }
}
