/*
 * Holds one navigation entry: destination route, text label and icon.
 */
package com.syvovio.app.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

data class NavItemSpec(
    val route: String,
    val label: String,
    val icon: ImageVector
)
