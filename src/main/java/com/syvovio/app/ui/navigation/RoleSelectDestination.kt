/*
 * Supplies the role picker's navigation content: picking penitip opens the dashboard and drops the
 * picker from the back stack, while picking toko pushes the login route above it.
 */
package com.syvovio.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.syvovio.app.ui.role.RoleSelectScreen

/** Route `role_select` — pilih peran. */
internal fun roleSelectDestination(
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    RoleSelectScreen(
        onSelectPenitip = {
            navController.navigate("penitip/dashboard") {
                // Inclusive also removes role_select itself, so Back from the dashboard does not
                // reopen the picker.
                popUpTo("role_select") { inclusive = true }
            }
        },
        onSelectToko = { navController.navigate("toko_login") }
    )
}
