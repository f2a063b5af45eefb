package com.syvovio.app.ui.navigation

import androidx.navigation.NavHostController

/**
 * Navigates to the route that Routes.collectDetail builds for the store ID.
 */
fun NavHostController.navigateToCollectDetail(storeId: Long) {
    navigate(Routes.collectDetail(storeId))
}
