package com.syvovio.app.ui.navigation

import androidx.navigation.NavHostController

// ===========================================================================
// Edge navigation extensions
// ===========================================================================

fun NavHostController.navigateToNotifications() {
    // There are no navigation options, so repeated calls push duplicate notifications entries.
    navigate("notifications")
}
