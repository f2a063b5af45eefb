/*
 * Registers the app's navigation destinations on a NavGraphBuilder, linking each route to its
 * screen and turning screen callbacks into calls on the shared NavHostController. Some routes draw
 * their screen inline; others hand off to destination helpers or small RouteContent holders from
 * this package. The store-side routes share the loggedInStoreId state that the caller passes in.
 * The titip flow spans three routes (form, preview and QR), and the preview reads the form's view
 * model from the back stack.
 */
package com.syvovio.app.ui.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.penitip.collect.CollectDetailScreen
import com.syvovio.app.ui.penitip.collect.CollectListScreen
import com.syvovio.app.ui.penitip.mitra.MitraMenuScreen
import com.syvovio.app.ui.penitip.titip.TitipFormScreen
import com.syvovio.app.ui.penitip.titip.TitipFormViewModel
import com.syvovio.app.ui.penitip.titip.TitipListScreen
import com.syvovio.app.ui.penitip.titip.TitipPreviewScreen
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
    composable(Routes.TITIP_LIST) {
        TitipListScreen(container, NavigateToNotifications(nav), NavigateToTitipForm(nav), NavigateToTitipQr(nav))
    }
    composable(Routes.TITIP_FORM) {
        TitipFormScreen(container, onBack = { nav.popBackStack() }, onPreview = { nav.navigate(Routes.TITIP_PREVIEW) })
    }
    // The form's entry must sit below this one on the back stack, or getBackStackEntry throws. The
    // form's onPreview keeps it there because it pushes the preview rather than replacing the
    // form. remember(entry) looks the entry up once for each preview entry.
    composable(Routes.TITIP_PREVIEW) { entry ->
        // The preview shows the draft that the form's view model (on the form's entry) holds.
        val form: TitipFormViewModel = viewModel(remember(entry) { nav.getBackStackEntry(Routes.TITIP_FORM) })
        // Lines with no product are dropped, and a missing quantity counts as 0: (A, 3), (null,
        // 2), (B, null) become [A to 3, B to 0]. On confirmation, the QR route opens with share =
        // true, and popUpTo(TITIP_LIST) clears the form and preview off the stack, so back returns
        // to the list.
        TitipPreviewScreen(
            container,
            storeId = form.selectedStoreId,
            lines = form.lines.mapNotNull { line -> line.productId?.let { it to (line.qtyTitip ?: 0) } },
            tanggalMillis = form.tanggalMillis,
            photoUris = form.photoUris.toList(),
            onEdit = { nav.popBackStack() },
            onConfirmed = { id -> nav.navigate(Routes.titipQr(id, share = true)) { popUpTo(Routes.TITIP_LIST) } },
        )
    }
    // consignmentId has no default, so it must be in the route. share is false unless the route
    // sets it.
    composable(
        Routes.TITIP_QR,
        arguments = listOf(
            navArgument("consignmentId") { type = NavType.LongType },
            navArgument("share") { type = NavType.BoolType; defaultValue = false },
        ),
    ) { AppNavGraphTitipQr(it, container, nav) }
    // The four store-side routes get the same MutableState owned by the caller, so a value one of
    // them writes is the value the others read.
    composable(Routes.TOKO_LOGIN) { with(TokoLoginRouteContent(container, nav, loggedInStoreId)) { Content(it) } }
    composable(Routes.TOKO_SCAN) { with(TokoScanRouteContent(container, loggedInStoreId)) { Content(it) } }
    composable(Routes.TOKO_UPDATE) { with(TokoUpdateRouteContent(container, loggedInStoreId)) { Content(it) } }
    composable(Routes.TOKO_RIWAYAT) { with(TokoRiwayatRouteContent(container, loggedInStoreId)) { Content(it) } }
    composable(Routes.MITRA_BACKUP) { with(BackupRouteContent(container, nav)) { Content(it) } }
    composable(Routes.MITRA_TOKO_LIST) {
        TokoListScreen(
            container,
            onBack = { nav.popBackStack() },
            onAddNew = { nav.navigate(Routes.mitraTokoForm()) },
            onEdit = { nav.navigate(Routes.mitraTokoForm(it)) },
        )
    }
    // storeId defaults to -1, which means no store was given. The form then gets null and works on
    // a new store; any other id opens that store. A real store id of -1 would therefore be treated
    // as a new store.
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
    composable(Routes.COLLECT_LIST) {
        CollectListScreen(container, NavigateToNotifications(nav), onOpenDetail = nav::navigateToCollectDetail)
    }
    // storeId has no default, so every navigation to this route must carry the id for the
    // arguments lookup to succeed.
    composable(Routes.COLLECT_DETAIL, arguments = listOf(navArgument("storeId") { type = NavType.LongType })) {
        CollectDetailScreen(container, it.arguments!!.getLong("storeId"), onBack = { nav.popBackStack() })
    }
}
