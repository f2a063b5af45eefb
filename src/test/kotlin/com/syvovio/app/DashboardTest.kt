/*
 * Drives MainActivity through the ComposeUi helper into the consignor dashboard and checks its
 * totals, tabs, store sheet and notifications against the seeded sample data. Both tests start
 * from openDashboard, so the screen reads a known stock. They then read and change the database
 * through q while the UI stays open, and poll both the screen texts and the DAO flows until the
 * expected state shows.
 */
package com.syvovio.app

import com.syvovio.app.data.local.entity.NotificationType
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DashboardTest {

    /** Onboarding skipped, sample data seeded, "Masuk sebagai Penitip" tapped. */
    private fun openDashboard(): ComposeUi<MainActivity> {
        val ui = ComposeUi.launch<MainActivity>()
        // Waits for all six sample stock rows, so the totals below come from the complete seed and
        // not from a partly written one.
        ui.waitUntil("seed") { q { storeStockDao().observeAll().first().size } == 6 }
        ui.skipOnboarding()
        ui.click("Masuk sebagai Penitip")
        ui.waitUntil("store rows") { "Toko Melati" in ui.texts() }
        return ui
    }

    @Test
    fun `dashboard totals, store rows, chart tabs and the store sheet come from the stock`() {
        val ui = openDashboard()
        listOf("Dashboard", "Titip", "Collect", "Mitra").forEach { ui.find(it) }
        // Tabs don't pile up: back from the second tab switched to returns to the dashboard.
        ui.click("Titip")
        ui.click("Collect")
        ui.waitUntil("collect") { "Riwayat Collect" in ui.texts() }
        ui.activity.onBackPressedDispatcher.onBackPressed()
        ui.waitUntil("dashboard again") { "PER TOKO" in ui.texts() }
        val texts = ui.texts()
        // 40 + 22 + 30 + 8 + 5 + 28 consigned, nothing sold yet; piutang 875k + 500k + 1.6M + 300k
        assertEquals(2, texts.count { it == "133" })
        assertTrue("Rp 3.275.000" in texts)
        ui.find("sisa 13 · update Hari ini")
        assertTrue("Stok tipis" in texts && "Belum update" in texts && "Aman" in texts)

        ui.click("Tren 7 Hari")
        ui.click("Terlaris")
        ui.click("Omzet Toko")
        ui.find("Belum ada penjualan tercatat di toko manapun.")

        ui.click("Toko Kenanga")
        ui.waitUntil("sheet") { "DETAIL TOKO" in ui.texts() }
        ui.waitUntil("stock rows of the store") { "2 produk" in ui.texts() }
        ui.find("Rp 1.600.000")
    }

    @Test
    fun `opening the dashboard raises notifications that the bell opens and mark all read clears`() {
        val ui = openDashboard()
        // Reaching the dashboard raises five unread notifications, split as one low-stock warning
        // and four money-collection schedules.
        ui.waitUntil("notifications") { q { notificationDao().observeUnreadCount().first() } == 5 }
        val types = q { notificationDao().observeAll().first().map { it.type } }
        assertEquals(1, types.count { it == NotificationType.STOK_MENIPIS }) // Toko Kenanga, the last low row kept
        assertEquals(4, types.count { it == NotificationType.JADWAL_AMBIL_UANG })
        ui.waitUntil("badge") { "5" in ui.texts() }

        ui.click("Notifikasi")
        ui.waitUntil("list") { "Toko Kenanga: stok tinggal 5 pcs" in ui.texts() }
        ui.find("Jadwal ambil uang: Toko Melati")
        ui.click("Tandai Semua Dibaca")
        ui.waitUntil("read") { q { notificationDao().observeUnreadCount().first() } == 0 }

        ui.click("Kembali")
        ui.waitUntil("dashboard") { "PER TOKO" in ui.texts() }

        // Kenanga refilled and Melati collected: the next open drops their unread warnings.
        ui.waitUntil("raised again") { q { notificationDao().observeUnreadCount().first() } == 5 }
        q {
            // Every stock row under 15 is lifted to 20 and Melati's piutang is set to zero. The
            // next raise should then leave 5 − 1 − 1 = 3 unread, with neither the Kenanga stock
            // warning nor the Melati schedule among them.
            storeStockDao().observeAll().first().filter { it.tercatat < 15 }.forEach { storeStockDao().update(it.copy(tercatat = 20)) }
            storeDao().setPiutang(storeDao().observeAll().first().single { it.name == "Toko Melati" }.id, 0)
        }
        ui.click("Notifikasi")
        ui.click("Kembali")
        ui.waitUntil("stale ones cleared") {
            q { notificationDao().observeAll().first() }.filter { !it.isRead }.map { it.title }
                .let { t -> t.size == 3 && t.none { "Kenanga: stok" in it || "Toko Melati" in it } }
        }
    }
}
