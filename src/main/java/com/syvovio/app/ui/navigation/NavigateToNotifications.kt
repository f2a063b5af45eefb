/*
 * Opens the notifications route, either through a callback object or by calling an extension
 * directly on the nav controller.
 */
package com.syvovio.app.ui.navigation

import androidx.navigation.NavHostController

/**
 * Implementing () -> Unit lets an instance be passed wherever a plain screen callback is expected.
 */
internal class NavigateToNotifications(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("notifications")
    }
}

// ===========================================================================
// Edge navigation extensions
// ===========================================================================

fun NavHostController.navigateToNotifications() {
    navigate("notifications")
}
