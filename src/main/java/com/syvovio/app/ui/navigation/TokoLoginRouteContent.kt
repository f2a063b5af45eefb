package com.syvovio.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.role.TokoLoginScreen

/**
 * Composable host for the TOKO_LOGIN route.
 * After successful login: stores [loggedInStoreId] then navigates to toko/scan,
 * popping the back stack up to and including role_select.
 */
internal class TokoLoginRouteContent(
    private val container: AppContainer,
    private val navController: NavHostController,
    private val loggedInStoreId: MutableState<Long?>,
) {
    @Composable
    fun AnimatedContentScope.Content(@Suppress("UNUSED_PARAMETER") backStackEntry: NavBackStackEntry) {
        // The store id is written before navigating, so toko/scan already sees the new value when
        // it first composes.
        TokoLoginScreen(
            container = container,
            onLoginSuccess = { storeId ->
                // Store the authenticated store for other toko screens
                loggedInStoreId.value = storeId
                // Navigate to scan; pop everything up to and including role_select
                navController.navigate("toko/scan") {
                    // Inclusive also removes role_select itself, so back from toko/scan leaves the
                    // toko flow instead of returning to login or role selection.
                    popUpTo("role_select") { inclusive = true }
                }
            },
            onBack = { navController.popBackStack() },
        )
    }
}
