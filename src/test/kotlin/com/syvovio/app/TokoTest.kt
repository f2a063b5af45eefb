/*
 * Drives the store's side of MainActivity under Robolectric. Onboarding creates a store named Toko
 * Baru with a login, and each test then signs in as that store from the role screen. The tests
 * cover the login, including a stored hash in the older unsalted form, and the scan, daily-sales
 * and history tabs. Consignments and stock are written straight through DAOs inside q where the
 * consignor would otherwise act, and the rows the UI writes are checked afterwards.
 */
package com.syvovio.app

import android.content.Intent
import com.syvovio.app.data.local.entity.ActivityType
import com.syvovio.app.data.local.entity.ConsignmentEntity
import com.syvovio.app.data.local.entity.ConsignmentItemEntity
import com.syvovio.app.data.local.entity.ConsignmentStatus
import com.syvovio.app.data.repository.StoreRepository
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class TokoTest {

    /** Onboarding creates "Toko Baru" with a login; role select → Toko opens the login. */
    private fun openLogin(): ComposeUi<MainActivity> {
        val ui = ComposeUi.launch<MainActivity>()
        // Payment settings existing marks the seed as finished before onboarding is touched.
        ui.waitUntil("seed") { q { paymentSettingsDao().get() } != null }
        ui.click("Mulai")
        ui.click("Lanjut")
        ui.setText("Nama Toko", "Toko Baru")
        ui.setText("Email Login Toko", "baru@toko.example")
        ui.click("Buat akun login toko")
        ui.setText("Password Toko", "rahasia")
        ui.click("Lanjut")
        // The store row with the login email must exist before the rest of onboarding is skipped.
        ui.waitUntil("store saved") { q { storeDao().findByLoginEmail("baru@toko.example") } != null }
        ui.skipOnboarding()
        ui.click("Masuk sebagai Toko")
        return ui
    }

    private fun login(ui: ComposeUi<MainActivity>, password: String) {
        // The email is typed with spaces around it, and the right password still logs in, so the
        // login trims the address.
        ui.setText("Email", " baru@toko.example ")
        ui.setText("Password", password)
        ui.click("Masuk")
    }

    private fun scan(ui: ComposeUi<MainActivity>, code: String) {
        ui.click("Mulai Scan QR")
        // The scanner's result is answered with the code in the SCAN_RESULT extra.
        ui.answer(Intent().putExtra("SCAN_RESULT", code))
    }

    /**
     * Lowercase two-digit hex of each SHA-256 byte, the unsalted form compared with the stored
     * hash.
     */
    private fun sha256(text: String) = MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    @Test
    fun `a wrong password stays on the login, the right one opens the store tabs, Kembali returns`() {
        val ui = openLogin()
        // The password is stored salted, not as its plain SHA-256; an older plain hash still logs in.
        val store = q { storeDao().findByLoginEmail("baru@toko.example")!! }
        assertNotEquals(sha256("rahasia"), store.passwordHash)
        assertNotNull(q {
            // The row briefly holds an unsalted hash of lama; once the repository login returns,
            // also writes the original row back so rahasia still logs in later.
            storeDao().update(store.copy(passwordHash = sha256("lama")))
            StoreRepository(storeDao(), consignmentDao(), collectionDao()).login("baru@toko.example", "lama")
                .also { storeDao().update(store) }
        })
        ui.click("Kembali")
        ui.click("Masuk sebagai Toko")
        login(ui, "salah")
        // A wrong password keeps the login screen and shows this error.
        ui.waitUntil("error") { "Email atau password salah, atau toko belum punya akun." in ui.texts() }
        login(ui, "rahasia")
        ui.waitUntil("scan tab") { "Scan QR Titipan" in ui.texts() }
        listOf("Scan QR", "Update", "Riwayat").forEach { ui.find(it) }
    }

    @Test
    fun `the store scans its consignment, confirms receipt, posts daily sales and sees its history`() {
        val ui = openLogin()
        val store = q { storeDao().findByLoginEmail("baru@toko.example")!! }
        val kopi = q { productDao().observeAll().first().single { it.name == "Kopi Robusta 250g" } }
        val id = q {
            // The consignment is inserted directly for the new store, with code KTP-BARU0001 and
            // one item of 10 sent.
            consignmentDao().insert(ConsignmentEntity(no = "TTP-2026-0200", storeId = store.id, tanggal = 0, qrCode = "KTP-BARU0001"))
                .also { consignmentDao().insertItems(listOf(ConsignmentItemEntity(consignmentId = it, productId = kopi.id, qtyKirim = 10))) }
        }
        login(ui, "rahasia")
        ui.waitUntil("scan tab") { "Scan QR Titipan" in ui.texts() }

        scan(ui, "KTP-0417-A104") // Toko Melati's consignment
        // A code belonging to another store is refused.
        ui.waitUntil("refused") { "QR tidak dikenali / bukan titipan untuk toko ini." in ui.texts() }
        scan(ui, "KTP-BARU0001")
        ui.waitUntil("items") { "dikirim: 10 pcs" in ui.texts() }
        // The actual quantity field, addressed by its value 10, is set to 9.
        ui.setText("10", "9")
        ui.click("Konfirmasi Terima Barang")
        ui.waitUntil("confirmed") { "✓ DITERIMA — menunggu konfirmasi penitip" in ui.texts() }
        // The store's receipt moves the status to MENUNGGU_KONFIRMASI and records 9 as actual.
        assertEquals(ConsignmentStatus.MENUNGGU_KONFIRMASI, q { consignmentDao().getById(id)!!.status })
        assertEquals(listOf(9), q { consignmentDao().getItems(id).map { it.qtyAktual } })
        ui.click("Scan Titipan Lain")
        ui.find("Mulai Scan QR")

        val sambal = q { productDao().observeAll().first().single { it.name == "Sambal Bawang 150ml" } }
        q { storeStockDao().addReceivedQty(store.id, kopi.id, 9) } // the consignor confirmed it
        q { storeStockDao().addReceivedQty(store.id, sambal.id, 6) }
        ui.click("Update")
        ui.click("☕ Kopi Robusta 250g")
        assertEquals(0, q { salesUpdateDao().observeAll().first().size })
        ui.setText("Stok Terjual hari ini *", "4")
        ui.setText("Stok Retur", "1")
        // Worked numbers: 9 received − 4 sold − 1 returned = 4, the opname entered here and the
        // recorded stock checked below.
        ui.setText("9", "4")
        ui.click("Simpan Update Harian")
        ui.waitUntil("saved") { "✓ Update penjualan tersimpan" in ui.texts() }
        val stock = q { storeStockDao().find(store.id, kopi.id)!! }
        assertEquals(listOf(4, 1, 4), listOf(stock.terjual, stock.retur, stock.tercatat))
        // piutang equals 4 times the price, so the returned unit is not billed.
        assertEquals(4 * kopi.price, q { storeDao().getById(store.id)!!.piutang })
        assertEquals(1, q { salesUpdateDao().observeAll().first().size })
        // The next product starts from empty counts.
        ui.click("Update Produk Lain")
        ui.waitUntil("products") { "🌶️ Sambal Bawang 150ml" in ui.texts() }
        ui.click("🌶️ Sambal Bawang 150ml")
        // The Sambal form opens with 0 sold, 0 returned and the 6 received as opname, not with the
        // previous product's values.
        assertEquals(listOf("0", "0", "6"), listOf("Stok Terjual hari ini *", "Stok Retur", "Stok Opname akhir hari").map(ui::textFieldValue))
        // A sales update for a product the store holds no row of yet writes one.
        val keripik = q { productDao().observeAll().first().single { it.name == "Keripik Singkong 100g" } }
        q { storeStockDao().applySalesUpdate(store.id, keripik.id, 2, 0, 0, 3) }
        assertEquals(2 to 3, q { storeStockDao().find(store.id, keripik.id)!!.let { it.terjual to it.tercatat } })

        ui.click("Riwayat")
        ui.waitUntil("history") { "Update penjualan dikirim" in ui.texts() }
        val titles = ui.texts().filter { it == "Update penjualan dikirim" || it == "Toko lapor qty diterima" }
        // History lists the sales update above the earlier receipt report, newest first.
        assertEquals(listOf("Update penjualan dikirim", "Toko lapor qty diterima"), titles)
        // The store's own log likewise leads with the PENJUALAN_UPDATE entry.
        assertEquals(ActivityType.PENJUALAN_UPDATE, q { activityLogDao().observeByStore(store.id).first().first().type })
    }
}
