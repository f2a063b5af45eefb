/*
 * Callback object that opens the titip form route and can be used wherever a () -> Unit is
 * expected.
 */
package com.syvovio.app.ui.navigation

import androidx.navigation.NavHostController

internal class NavigateToTitipForm(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("penitip/titip/form")
    }
}
