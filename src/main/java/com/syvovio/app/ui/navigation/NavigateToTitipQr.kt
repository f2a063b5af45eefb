/*
 * Callback object that takes an id and navigates to the route that Routes.titipQr builds from that
 * id.
 */
package com.syvovio.app.ui.navigation

import androidx.navigation.NavHostController

internal class NavigateToTitipQr(private val navController: NavHostController) : (Long) -> Unit {
    override fun invoke(id: Long) {
        navController.navigate(Routes.titipQr(id))
    }
}
