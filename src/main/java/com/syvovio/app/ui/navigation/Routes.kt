/*
 * Holds every navigation route string for the two user flows and the shared screens. Parameterized
 * screens pair a template constant with a builder function. The template, with braced
 * placeholders, registers the destination, and the builder fills in real values when navigating.
 * bottomTabFor maps whatever route is current back to the tab root that should show as selected.
 */
package com.syvovio.app.ui.navigation

object Routes {
    const val ONBOARDING = "onboarding"
    const val ROLE_SELECT = "role_select"

    // Penitip routes
    const val DASHBOARD = "penitip/dashboard"
    const val TITIP_LIST = "penitip/titip"
    const val TITIP_FORM = "penitip/titip/form"
    const val TITIP_PREVIEW = "penitip/titip/preview"
    private const val TITIP_QR_BASE = "penitip/titip/qr"
    /**
     * titipQr(7, true) yields "penitip/titip/qr/7?share=true"; share defaults to false.
     */
    const val TITIP_QR = "$TITIP_QR_BASE/{consignmentId}?share={share}"
    fun titipQr(id: Long, share: Boolean = false) = "$TITIP_QR_BASE/$id?share=$share"

    const val COLLECT_LIST = "penitip/collect"
    private const val COLLECT_DETAIL_BASE = "penitip/collect/detail"
    const val COLLECT_DETAIL = "$COLLECT_DETAIL_BASE/{storeId}"
    fun collectDetail(storeId: Long) = "$COLLECT_DETAIL_BASE/$storeId"

    const val MITRA_MENU = "penitip/mitra"

    private const val MITRA_TOKO_FORM_BASE = "penitip/mitra/toko/form"
    // storeId -1 stands for no store (add new)
    const val MITRA_TOKO_FORM = "$MITRA_TOKO_FORM_BASE?storeId={storeId}"
    fun mitraTokoForm(storeId: Long? = null) =
        if (storeId != null) "$MITRA_TOKO_FORM_BASE?storeId=$storeId" else "$MITRA_TOKO_FORM_BASE?storeId=-1"

    const val MITRA_INVENTORY = "penitip/mitra/inventory"
    const val MITRA_PRINTER = "penitip/mitra/printer"
    const val MITRA_PAYMENT = "penitip/mitra/payment"
    const val MITRA_PROFILE = "penitip/mitra/profile"
    const val MITRA_PROFILE_EDIT = "penitip/mitra/profile/edit"
    const val MITRA_BACKUP = "penitip/mitra/backup"
    const val MITRA_REPORT = "penitip/mitra/report"
    const val MITRA_TOKO_LIST = "penitip/mitra/toko"

    const val NOTIFICATIONS = "notifications"

    // Titipan Toko routes
    const val TOKO_LOGIN = "toko_login"
    const val TOKO_SCAN = "toko/scan"
    const val TOKO_UPDATE = "toko/update"
    const val TOKO_RIWAYAT = "toko/riwayat"

    /** Maps a nav route to its active bottom-tab root, or null when it belongs to no tab. */
    fun bottomTabFor(route: String?): String? = when {
        route == null -> null
        route == DASHBOARD -> DASHBOARD
        // Prefix matching keeps this tab active on nested screens, e.g.
        // "penitip/titip/qr/7?share=false" or TITIP_FORM both map to TITIP_LIST.
        route.startsWith(TITIP_LIST) -> TITIP_LIST
        route.startsWith(COLLECT_LIST) -> COLLECT_LIST
        route.startsWith(MITRA_MENU) -> MITRA_MENU
        // The toko tabs need an exact match, so TOKO_LOGIN, onboarding and notifications fall
        // through to null.
        route == TOKO_SCAN -> TOKO_SCAN
        route == TOKO_UPDATE -> TOKO_UPDATE
        route == TOKO_RIWAYAT -> TOKO_RIWAYAT
        else -> null
    }
}
