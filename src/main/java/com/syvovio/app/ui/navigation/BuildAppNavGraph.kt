package com.syvovio.app.ui.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.penitip.mitra.MitraMenuScreen
import com.syvovio.app.ui.penitip.mitra.toko.TokoFormScreen
import com.syvovio.app.ui.penitip.mitra.toko.TokoListScreen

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
    composable(Routes.MITRA_TOKO_LIST) {
        TokoListScreen(
            container,
            onBack = { nav.popBackStack() },
            onAddNew = { nav.navigate(Routes.mitraTokoForm()) },
            onEdit = { nav.navigate(Routes.mitraTokoForm(it)) },
        )
    }
    composable(
        Routes.MITRA_TOKO_FORM,
        arguments = listOf(navArgument("storeId") { type = NavType.LongType; defaultValue = -1L }),
    ) { entry ->
        val storeId = entry.arguments?.getLong("storeId") ?: -1L
        TokoFormScreen(container, storeId.takeIf { it != -1L }, onDone = { nav.popBackStack() })
    }
    composable(Routes.MITRA_INVENTORY, content = inventoryDestination(container, nav))
    composable(Routes.MITRA_REPORT, content = reportDestination(container, nav))
    composable(Routes.MITRA_PAYMENT, content = paymentSettingsDestination(container, nav))
    composable(Routes.MITRA_PROFILE, content = profileDestination(container, nav))
    composable(Routes.MITRA_PROFILE_EDIT, content = profileEditDestination(container, nav))
}
