package com.syvovio.app.ui.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.penitip.collect.CollectDetailScreen
import com.syvovio.app.ui.penitip.collect.CollectListScreen
import com.syvovio.app.ui.penitip.mitra.MitraMenuScreen

/** Registers every route whose screen is in the build, through the hosts of this package. */
fun NavGraphBuilder.buildAppNavGraph(
    container: AppContainer,
    nav: NavHostController,
    loggedInStoreId: MutableState<Long?>,
) {
    composable(Routes.ONBOARDING) { AppNavGraphOnboarding(it, container, nav) }
    composable(Routes.ROLE_SELECT, content = roleSelectDestination(nav))
    composable(Routes.DASHBOARD) { with(DashboardRouteContent(container, nav)) { Content(it) } }
    composable(Routes.NOTIFICATIONS) { with(NotificationRouteContent(container, nav)) { Content(it) } }
    composable(Routes.MITRA_MENU) {
        MitraMenuScreen(
            container,
            onOpenToko = { nav.navigate(Routes.MITRA_TOKO_LIST) },
            onOpenInventory = { nav.navigate(Routes.MITRA_INVENTORY) },
            onOpenReport = { nav.navigate(Routes.MITRA_REPORT) },
            onOpenPayment = { nav.navigate(Routes.MITRA_PAYMENT) },
            onOpenPrinter = { nav.navigate(Routes.MITRA_PRINTER) },
            onOpenProfile = { nav.navigate(Routes.MITRA_PROFILE) },
            onOpenBackup = { nav.navigate(Routes.MITRA_BACKUP) },
        )
    }
    composable(Routes.MITRA_PRINTER, content = printerSettingsDestination(container, nav))
    composable(Routes.COLLECT_LIST) {
        CollectListScreen(container, NavigateToNotifications(nav), onOpenDetail = nav::navigateToCollectDetail)
    }
    composable(Routes.COLLECT_DETAIL, arguments = listOf(navArgument("storeId") { type = NavType.LongType })) {
        CollectDetailScreen(container, it.arguments!!.getLong("storeId"), onBack = { nav.popBackStack() })
    }
}
