/*
 * Shows TokoRiwayatScreen inside a navigation destination, passing it the current value of the
 * store id state this host was built with.
 */
package com.syvovio.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.toko.riwayat.TokoRiwayatScreen

/**
 * Composable host for the TOKO_RIWAYAT route.
 */
internal class TokoRiwayatRouteContent(
    private val container: AppContainer,
    private val loggedInStoreId: MutableState<Long?>,
) {
    @Composable
    fun AnimatedContentScope.Content(@Suppress("UNUSED_PARAMETER") backStackEntry: NavBackStackEntry) {
        // Reading value during composition subscribes this host to the state, so a later change
        // recomposes the screen with the new id, and a null value is passed on unchanged.
        TokoRiwayatScreen(
            container = container,
            storeId = loggedInStoreId.value,
        )
    }
}
