/*
 * Gives the list screens their search, notification, filter and refresh icons under role names;
 * each getter reads the Material filled icon on every access.
 */
package com.syvovio.app.ui.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.ui.graphics.vector.ImageVector

/** The icons the list screens name by role. */
object ListIcons {
    val search: ImageVector get() = Icons.Filled.Search
    val notifications: ImageVector get() = Icons.Filled.Notifications
    val filter: ImageVector get() = Icons.Filled.FilterList
    val refresh: ImageVector get() = Icons.Filled.Refresh
}
