/*
 * Builds the app's root navigation: one Scaffold whose bottom bar and NavHost share a single
 * NavController. The route of the current back stack entry picks which tab set the bar shows and
 * which tab is highlighted, through Routes.bottomTabFor. The start destination is chosen from
 * OnboardingPrefs, and buildAppNavGraph adds the destinations, receiving the remembered logged-in
 * store ID holder.
 */
package com.syvovio.app.ui.navigation

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddBox
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.PointOfSale
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.components.SyvoVioBottomBar
import com.syvovio.app.ui.components.NavItemSpec
import com.syvovio.app.util.OnboardingPrefs

/**
 * Tabs for every route not under "toko/"; the first entry is also the popUpTo target when
 * switching between these tabs.
 */
private val penitipTabs = listOf(
    NavItemSpec("penitip/dashboard", "Dashboard", Icons.Filled.Dashboard),
    NavItemSpec("penitip/titip", "Titip", Icons.Filled.AddBox),
    NavItemSpec("penitip/collect", "Collect", Icons.Filled.PointOfSale),
    NavItemSpec("penitip/mitra", "Mitra", Icons.Filled.Menu),
)

/**
 * Tabs shown only while the current route starts with "toko/".
 */
private val tokoTabs = listOf(
    NavItemSpec("toko/scan", "Scan QR", Icons.Filled.QrCodeScanner),
    NavItemSpec("toko/update", "Update", Icons.Filled.Edit),
    NavItemSpec("toko/riwayat", "Riwayat", Icons.Filled.History),
)

// ===========================================================================
// Graph
// ===========================================================================

@Composable
fun AppNavGraph(container: AppContainer) {
    val nav = rememberNavController()
    // Reading the entry as state recomposes this function on each navigation, so the bar follows
    // the visible screen; it is null before the graph has a destination.
    val backStack = nav.currentBackStackEntryAsState().value
    val currentRoute = backStack?.destination?.route
    // A null tab hides the bottom bar through showBottomBar below.
    val selectedTab = Routes.bottomTabFor(currentRoute)

    // Track post-login state (store ID).
    val loggedInStoreId = remember { mutableStateOf<Long?>(null) }

    // The explicit route checks keep the bar hidden on role_select and toko_login even if
    // bottomTabFor returns a tab for them.
    val showBottomBar = selectedTab != null &&
        currentRoute != "role_select" &&
        currentRoute != "toko_login"

    // A null route gives false, so the penitip tabs are the default set.
    val isTokoRoute = currentRoute?.startsWith("toko/") == true

    Scaffold(
        bottomBar = {
            if (showBottomBar) {
                SyvoVioBottomBar(
                    items = if (isTokoRoute) tokoTabs else penitipTabs,
                    selectedRoute = selectedTab,
                    onTabClick = { route ->
                        nav.navigate(route) {
                            // Popping to the bar's first tab on each tab switch keeps the back
                            // stack from growing. That tab is the stack's root: the start
                            // destination (onboarding or role select) was popped on the way in.
                            // saveState keeps the popped tab's stack so restoreState can bring it
                            // back.
                            popUpTo((if (isTokoRoute) tokoTabs else penitipTabs).first().route) {
                                saveState = true
                            }
                            // Tapping the tab that is already on top does not push a second copy
                            // of it.
                            launchSingleTop = true
                            restoreState = true
                        }
                    },
                )
            }
        },
    ) { innerPadding ->
        val context = LocalContext.current
        // Read once and remembered, so finishing onboarding later does not change startDestination
        // while this content stays composed.
        val onboardingDone = remember { OnboardingPrefs.isDone(context) }
        val startDestination = if (onboardingDone) "role_select" else "onboarding"
        NavHost(
            navController = nav,
            startDestination = startDestination,
            modifier = Modifier.padding(innerPadding),
        ) {
            // Destinations share loggedInStoreId as one MutableState, so a store ID set by one
            // screen is seen by the others while AppNavGraph stays composed.
            buildAppNavGraph(container, nav, loggedInStoreId)
        }
    }
}
