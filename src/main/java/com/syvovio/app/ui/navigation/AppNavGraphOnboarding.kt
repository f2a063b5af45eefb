/*
 * Hosts the onboarding screen, and when it reports done, moves to role_select and removes
 * onboarding from the back stack.
 */
package com.syvovio.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.onboarding.OnboardingScreen

@Composable
internal fun AnimatedContentScope.AppNavGraphOnboarding(
    backStackEntry: NavBackStackEntry,
    container: AppContainer,
    nav: NavHostController
) {
        OnboardingScreen(container = container, onDone = {
            nav.navigate("role_select") {
                // inclusive = true pops the onboarding entry itself, so pressing back on
                // role_select cannot return to it.
                popUpTo("onboarding") { inclusive = true }
            }
        })

}
