/*
 * Shows the QR screen for one consignment, taking the consignment ID and the share flag from the
 * back stack entry's arguments and passing them to TitipQrScreen.
 */
package com.syvovio.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.penitip.titip.TitipQrScreen

@Composable
internal fun AnimatedContentScope.AppNavGraphTitipQr(
    backStackEntry: NavBackStackEntry,
    container: AppContainer,
    nav: NavHostController
) {
        // Missing arguments fall back to 0L for the ID.
        val cid = backStackEntry.arguments?.getLong("consignmentId") ?: 0L
        // Without a share argument the screen opens without auto-sharing.
        val share = backStackEntry.arguments?.getBoolean("share") ?: false
        // onBack returns to penitip/titip and keeps it. Every screen above it, including this one,
        // is removed.
        TitipQrScreen(container = container, consignmentId = cid, autoShareOnOpen = share, onBack = {
            nav.popBackStack("penitip/titip", inclusive = false)
        })

}
