/*
 * Shows TokoUpdateScreen inside a navigation destination, supplying the app container and the
 * store id currently held in shared state.
 */
package com.syvovio.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.toko.update.TokoUpdateScreen

/**
 * Composable host for the TOKO_UPDATE route.
 */
internal class TokoUpdateRouteContent(
    private val container: AppContainer,
    private val loggedInStoreId: MutableState<Long?>,
) {
    @Composable
    fun AnimatedContentScope.Content(@Suppress("UNUSED_PARAMETER") backStackEntry: NavBackStackEntry) {
        // Reading the state here ties recomposition to it, so an updated id reaches the screen
        // automatically, and the screen must accept a null store id.
        TokoUpdateScreen(
            container = container,
            storeId = loggedInStoreId.value,
        )
    }
}
