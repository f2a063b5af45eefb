/*
 * Drives the consignor's Titip screens of MainActivity under Robolectric through the ComposeUi
 * helper, then checks the database with DAO calls made inside q. Every test starts from openTitip,
 * so each count and number assumes the same four seeded consignments. The tests cover the list's
 * search and filters, the new-consignment form with its stock arithmetic and photos, the QR
 * preview and share sheet, and the detail actions that receive, confirm, dispute and cancel. Each
 * one checks the resulting status, items, store stock or activity log.
 */
package com.syvovio.app

import android.Manifest
import android.content.Intent
import android.net.Uri
import com.syvovio.app.data.local.entity.ActivityType
import com.syvovio.app.data.local.entity.ConsignmentStatus
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TitipTest {
    /**
     * Looks a consignment up by its number from a fresh read; single fails the test when no row,
     * or more than one row, carries that number.
     */
    private fun consignment(no: String) = q { consignmentDao().observeAll().first().single { it.no == no } }
    /**
     * Resolves store and product by display name to ids, then loads their stock row; the !! fails
     * the test if that pair has no row.
     */
    private fun stock(store: String, product: String) = q {
        val s = storeDao().observeAll().first().single { it.name == store }
        val p = productDao().observeAll().first().single { it.name == product }
        storeStockDao().find(s.id, p.id)!!
    }

    /** Onboarding skipped, sample data seeded, the Titip tab open. */
    private fun openTitip(): ComposeUi<MainActivity> {
        val ui = ComposeUi.launch<MainActivity>()
        // Onboarding is skipped only after all four seeded consignments exist, so the list checked
        // later never shows a partial seed.
        ui.waitUntil("seed") { q { consignmentDao().observeAll().first().size } == 4 }
        ui.skipOnboarding()
        ui.click("Masuk sebagai Penitip")
        ui.click("Titip")
        ui.waitUntil("list") { "TTP-2026-0104" in ui.texts() }
        return ui
    }

    /**
     * Keeps only visible texts shaped like consignment numbers; as a set, order is ignored and a
     * number shown twice counts once.
     */
    private fun rows(ui: ComposeUi<MainActivity>) = ui.texts().filter { it.startsWith("TTP-") }.toSet()

    @Test
    fun `the list shows consignments, searches, filters and resets, and the bell opens notifications`() {
        val ui = openTitip()
        assertEquals(setOf("TTP-2026-0104", "TTP-2026-0098", "TTP-2026-0091", "TTP-2026-0085"), rows(ui))
        ui.find("Toko Melati")
        ui.find("perlu konfirmasi")
        ui.find("2 produk", substring = true)

        ui.setText("Cari pengiriman…", "anggrek")
        ui.waitUntil("search") { rows(ui) == setOf("TTP-2026-0098") }
        // The field is now addressed by the text it shows, so clearing it uses the typed query as
        // its locator.
        ui.setText("anggrek", "")

        ui.click("FilterList")
        ui.click("Semua Status")
        ui.click("perlu konfirmasi")
        // Filters stack: the status leaves two rows, the product narrows those to one, and adding
        // the store leaves none.
        ui.waitUntil("status filter") { rows(ui) == setOf("TTP-2026-0098", "TTP-2026-0091") }
        ui.click("Semua Produk")
        ui.click("Sambal Bawang 150ml")
        ui.waitUntil("product filter") { rows(ui) == setOf("TTP-2026-0091") }
        ui.click("Semua Toko")
        ui.click("Toko Melati")
        ui.waitUntil("store filter") { rows(ui).isEmpty() }
        // A date filter is added and confirmed with Pilih, then one reset clears every filter and
        // brings back all four rows.
        ui.click("Semua Tanggal")
        ui.click("Pilih")
        ui.click("Reset semua filter")
        ui.waitUntil("reset") { rows(ui).size == 4 }

        ui.click("Notifications")
        ui.waitUntil("notifications") { "Pemberitahuan" in ui.texts() }
    }

    @Test
    fun `a new consignment adjusts stock, keeps the photos left, logs and shows its receipt`() {
        val ui = openTitip()
        // Camera permission is granted up front so the photo button goes straight to capture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        ui.click("Buat Pengiriman Baru")
        assertFalse(ui.enabled("Lanjut ke Ringkasan"))
        ui.setText("Cari Toko", "Melati")
        ui.click("Toko Melati")
        ui.click("Pilih Produk")
        ui.click("☕ Kopi Robusta 250g")
        ui.setText("Qty Titip", "10")
        ui.setText("Qty Tarik", "5")
        // Worked stock: 40 on hand + 10 consigned − 5 withdrawn = 45 at the end.
        ui.waitUntil("stock before and after") { "Stok awal 40 → akhir 45" in ui.texts() }
        ui.click("+ Tambah Produk Lain")
        assertFalse(ui.enabled("Lanjut ke Ringkasan")) // the new line has no product yet
        // After removal a single line remains and shows no Hapus button; its product and
        // quantities are then entered again.
        ui.click("Hapus")
        ui.waitUntil("one line left") { ui.texts().count { it == "Qty Titip" } == 1 && "Hapus" !in ui.texts() }
        ui.click("Pilih Produk")
        ui.click("☕ Kopi Robusta 250g")
        ui.setText("Qty Titip", "10")
        ui.setText("Qty Tarik", "5")

        ui.click("📷 Ambil Foto")
        // The capture returns no data, yet a photo entry still appears, making two once the
        // gallery pick lands.
        ui.answer(null)
        val picked = Uri.parse("content://gallery/serah-terima.jpg")
        // The gallery URI is backed by the bytes of the text jpg, which are read back from the
        // saved copy later.
        shadowOf(ui.activity.contentResolver).registerInputStream(picked, "jpg".byteInputStream())
        ui.click("🖼️ Lampirkan")
        ui.answer(Intent().setData(picked))
        ui.waitUntil("two photos") { ui.texts().count { it == "Foto bukti" } == 2 }
        ui.click("✕") // the camera photo is taken off again
        ui.waitUntil("one photo") { ui.texts().count { it == "Foto bukti" } == 1 }
        // The date box is found as the text matching a day, a month word and a four-digit year.
        ui.click(ui.texts().first { it.matches(Regex("\\d+ \\w+ \\d{4}")) }) // the date box
        ui.click("Pilih")

        ui.click("Lanjut ke Ringkasan")
        ui.find("+10 / -5 pcs")
        ui.click("Konfirmasi & Simpan Titipan")
        ui.waitUntil("receipt") { "awal 40 + titip 10 - tarik 5 = akhir 45 pcs" in ui.texts() }

        // The new consignment is the only row whose number is not one of the four seeded ones.
        val saved = q { consignmentDao().observeAll().first() }.single { it.no !in setOf("TTP-2026-0104", "TTP-2026-0098", "TTP-2026-0091", "TTP-2026-0085") }
        assertTrue(saved.no.matches(Regex("TTP-\\d{4}-\\d{4}")) && saved.qrCode.startsWith("KTP-"))
        // Saved straight from the form, the consignment is DITERIMA at once, unlike one sent by
        // QR.
        assertEquals(ConsignmentStatus.DITERIMA, saved.status)
        // Only one photo is kept, and its stored URI reads back the gallery bytes.
        val copy = Uri.parse(saved.fotoBuktiUris.single())
        assertEquals("jpg", ui.activity.contentResolver.openInputStream(copy)!!.use { it.reader().readText() })
        val item = q { consignmentDao().getItems(saved.id) }.single()
        // qtyAktual holds the end stock 45, not the sent amount.
        assertEquals(listOf(10, 5, 45), listOf(item.qtyKirim, item.qtyTarik, item.qtyAktual))
        assertEquals(45 to 50, stock("Toko Melati", "Kopi Robusta 250g").let { it.tercatat to it.dititip })
        // Taking the first entry of observeAll as the newest log assumes that list puts the latest
        // entry first.
        val log = q { activityLogDao().observeAll().first() }.first()
        assertEquals(ActivityType.TITIP_DIKIRIM to "10 pcs titip, 5 pcs tarik -> Toko Melati", log.type to log.subtitle)

        ui.click("Selesai")
        ui.waitUntil("back on the list") { saved.no in ui.texts() }
    }

    @Test
    fun `without a store or a product line the form will not go on, and a new store is added inline`() {
        val ui = openTitip()
        ui.click("Buat Pengiriman Baru")
        ui.setText("Cari Toko", "Toko Dahlia")
        ui.find("Toko \"Toko Dahlia\" tidak ditemukan")
        ui.click("+ Tambah \"Toko Dahlia\" sebagai toko baru")
        ui.setText("Alamat Lengkap", "Jl. Dahlia 3")
        ui.click("Simpan Toko")
        // The inline store must appear among active stores and be marked Terpilih before the form
        // goes on.
        ui.waitUntil("store added") { q { storeDao().observeActive().first().any { it.name == "Toko Dahlia" } } }
        ui.waitUntil("selected") { "Terpilih" in ui.texts() }
        assertFalse(ui.enabled("Lanjut ke Ringkasan"))
        ui.click("Pilih Produk")
        ui.click("🍵 Teh Herbal Serai 20s")
        assertFalse(ui.enabled("Lanjut ke Ringkasan")) // no quantity yet
        ui.setText("Qty Titip", "3")
        // A store, a product and a nonzero Qty Titip suffice; Qty Tarik may stay empty.
        assertTrue(ui.enabled("Lanjut ke Ringkasan"))
    }

    @Test
    fun `the preview sends the form's draft as a QR consignment and opens its share sheet once`() {
        val ui = openTitip()
        ui.click("Buat Pengiriman Baru")
        ui.setText("Cari Toko", "Cempaka")
        ui.click("Toko Cempaka")
        ui.click("Pilih Produk")
        ui.click("🍵 Teh Herbal Serai 20s")
        ui.setText("Qty Titip", "6")
        ui.click("Lanjut ke Ringkasan")
        ui.click("Kirim dengan QR (Preview)")
        ui.waitUntil("preview") { "Preview Titipan" in ui.texts() && "6 pcs" in ui.texts() }
        ui.find("Toko Cempaka")
        // Going back to edit and reopening the preview keeps the draft.
        ui.click("Kembali Edit")
        ui.click("Kirim dengan QR (Preview)")
        ui.click("Buat QR & Kirim Titipan")
        // Creating the QR saves the consignment in a waiting-for-scan state and opens the WhatsApp
        // share sheet.
        ui.waitUntil("share sheet") { "Kirim ke Toko via WhatsApp" in ui.texts() }
        ui.find("menunggu scan")
        ui.click("Nanti Saja")
        ui.click("Tandai Diterima Tanpa Scan")
        ui.click("Simpan Qty Aktual & Ajukan Konfirmasi")
        ui.waitUntil("received") { "Konfirmasi Sesuai" in ui.texts() }
        // Once the UI settles, the share sheet must not have opened a second time.
        ui.idle()
        assertFalse("the sheet opens once", "Kirim ke Toko via WhatsApp" in ui.texts())
        val sent = q { consignmentDao().observeAll().first() }.single { it.no !in setOf("TTP-2026-0104", "TTP-2026-0098", "TTP-2026-0091", "TTP-2026-0085") }
        assertEquals(listOf(6), q { consignmentDao().getItems(sent.id) }.map { it.qtyKirim })
        assertEquals(28, stock("Toko Cempaka", "Teh Herbal Serai 20s").tercatat) // nothing counted before receipt
    }

    @Test
    fun `a sent consignment is received by hand, confirmed, and its stock added`() {
        val ui = openTitip()
        ui.click("TTP-2026-0104")
        ui.waitUntil("detail") { "KTP-0417-A104" in ui.texts() }
        ui.find("QR Code")
        ui.click("Tandai Diterima Tanpa Scan")
        // The quantity field is addressed by its current value 20 and changed to 18.
        ui.setText("20", "18")
        ui.click("Simpan Qty Aktual & Ajukan Konfirmasi")
        ui.waitUntil("waiting") { consignment("TTP-2026-0104").status == ConsignmentStatus.MENUNGGU_KONFIRMASI }
        ui.waitUntil("mismatch") { "Ada selisih qty aktual vs kirim" in ui.texts() }
        ui.click("Konfirmasi Sesuai")
        // The stock row changes only after the confirm tap, so the wait is on Sambal reaching 37
        // before the status and Kopi are checked.
        ui.waitUntil("received with its stock") { stock("Toko Melati", "Sambal Bawang 150ml").tercatat == 37 }
        assertEquals(ConsignmentStatus.DITERIMA, consignment("TTP-2026-0104").status)
        assertEquals(58, stock("Toko Melati", "Kopi Robusta 250g").tercatat)
        assertEquals(37, stock("Toko Melati", "Sambal Bawang 150ml").tercatat)
        ui.click("Kembali ke Daftar")
        ui.waitUntil("list") { "TTP-2026-0098" in ui.texts() }
    }

    @Test
    fun `a reported consignment is corrected, disputed, shared, and cancelled with its stock reversed`() {
        val ui = openTitip()
        ui.click("TTP-2026-0091")
        ui.waitUntil("detail") { "KTP-0417-A091" in ui.texts() }
        ui.setText("28", "29")
        ui.click("Simpan Perubahan Qty")
        // The edited actual quantity 29 must be in the saved items before the dispute is raised.
        ui.waitUntil("qty saved") { q { consignmentDao().getItems(consignment("TTP-2026-0091").id) }.any { it.qtyAktual == 29 } }
        ui.click("Tidak Sesuai / Komplain")
        ui.waitUntil("problem") { consignment("TTP-2026-0091").status == ConsignmentStatus.BERMASALAH }

        ui.click("📤 Bagikan ke Toko (WhatsApp)")
        ui.click("📤 Kirim ke WhatsApp")
        // Sharing starts an intent aimed at the WhatsApp package, with text carrying the
        // consignment number.
        val sent = shadowOf(ui.activity).nextStartedActivity
        assertEquals("com.whatsapp", sent.`package`)
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains("TTP-2026-0091"))

        ui.click("🗑️ Batalkan Transaksi")
        // The first tap opens a confirmation dialog; the second tap, on the label without the
        // question mark, cancels.
        ui.find("Batalkan Transaksi?")
        ui.click("Batalkan Transaksi")
        ui.waitUntil("cancelled") { "Transaksi Dibatalkan" in ui.texts() }
        ui.click("Oke")
        assertEquals(ConsignmentStatus.DIBATALKAN, consignment("TTP-2026-0091").status)
        // Cancelling reverses the consignment's stock, leaving Toko Kenanga's Kopi Robusta at zero
        // recorded and zero consigned.
        assertEquals(0 to 0, stock("Toko Kenanga", "Kopi Robusta 250g").let { it.tercatat to it.dititip })
    }
}
