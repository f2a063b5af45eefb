/*
 * Shows TokoScanScreen inside a navigation destination, supplying the app container and the
 * current store id from shared state.
 */
package com.syvovio.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.toko.scan.TokoScanScreen

/**
 * Composable host for the TOKO_SCAN route.
 */
internal class TokoScanRouteContent(
    private val container: AppContainer,
    private val loggedInStoreId: MutableState<Long?>,
) {
    @Composable
    fun AnimatedContentScope.Content(@Suppress("UNUSED_PARAMETER") backStackEntry: NavBackStackEntry) {
        // Because value is read during composition, the host recomposes whenever the state
        // changes, and the screen receives whatever is stored at that moment, which may be null.
        TokoScanScreen(
            container = container,
            storeId = loggedInStoreId.value,
        )
    }
}
