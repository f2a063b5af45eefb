/*
 * Exercises the Mitra tab of the consignor role: its menu rows, the store and product lists with
 * add, edit and guarded delete, the report tabs, the payment settings and the owner profile. Each
 * test enters through openMitra. A restart is done by closing the ComposeUi and relaunching with
 * fresh = false, which keeps the database, so saved values can be checked after it. Row icon
 * buttons carry no text and are reached through clickIcon, counting from a text in their row.
 * Picked images are simulated by registering a stream on the shadow content resolver and answering
 * the pending launch.
 */
package com.syvovio.app

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.syvovio.app.data.local.entity.ActivityLogEntity
import com.syvovio.app.data.local.entity.ActivityType
import com.syvovio.app.data.local.entity.CollectionEntity
import com.syvovio.app.data.local.entity.ProductEntity
import com.syvovio.app.data.repository.StoreRepository
import com.syvovio.app.util.Formatters
import com.syvovio.app.util.QrCodeGenerator
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MitraTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Returns null when no store has that name, which the delete checks rely on.
     */
    private fun store(name: String) = q { storeDao().observeAll().first().singleOrNull { it.name == name } }
    private fun product(name: String) = q { productDao().observeAll().first().singleOrNull { it.name == name } }

    /** A fresh start skips onboarding and waits for the sample data; a restart goes straight to role select. */
    private fun openMitra(fresh: Boolean = true): ComposeUi<MainActivity> {
        val ui = ComposeUi.launch<MainActivity>(fresh)
        if (fresh) {
            ui.waitUntil("seed") { q { storeStockDao().observeAll().first().size } == 6 }
            ui.skipOnboarding()
        }
        ui.click("Masuk sebagai Penitip")
        ui.click("Mitra")
        return ui
    }

    /**
     * Reads the Text semantics of a node, or an empty list for nodes without text such as icon
     * buttons.
     */
    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    /** Taps the [n]-th clickable after the text [anchor] that shows no text (an icon button of that row). */
    private fun ComposeUi<MainActivity>.clickIcon(anchor: String, n: Int) {
        val all = nodes()
        // Fails with the whole screen text listed when the anchor is absent, so a missing row is
        // easy to spot.
        val from = all.indexOfFirst { anchor in it.texts() }.also { check(it >= 0) { "no '$anchor': ${texts()}" } }
        // Index n counts textless clickables from the anchor onward. In a store row 0 opens the QR
        // dialog, 1 opens the editor and 2 the delete prompt, while in a product row 0 deletes.
        val icon = all.drop(from + 1).filter { SemanticsActions.OnClick in it.config && it.texts().isEmpty() }[n]
        // Invokes the click action directly and fails if it reports that it was not handled.
        check(icon.config[SemanticsActions.OnClick].action!!())
        idle()
    }

    /** Taps the first node reading [label] after the text [anchor]. */
    private fun ComposeUi<MainActivity>.clickAfter(anchor: String, label: String) {
        val all = nodes()
        val from = all.indexOfFirst { anchor in it.texts() }
        // The label is searched only past the anchor, so with several rows showing the same label
        // the one in the anchor's row is taken.
        val node = all.drop(from + 1).first { label in it.texts() }
        // The text node itself may not be clickable, so the walk climbs its parents to the nearest
        // node that is. If no parent has a click action, first throws.
        check(generateSequence(node) { it.parent }.first { SemanticsActions.OnClick in it.config }
            .config[SemanticsActions.OnClick].action!!())
        idle()
    }

    private fun ComposeUi<MainActivity>.back() { activity.onBackPressedDispatcher.onBackPressed(); idle() }

    /** Answers the OpenDocument launch the last tap started with a picked image. */
    private fun ComposeUi<MainActivity>.pickImage(name: String) {
        val picked = Uri.parse("content://gallery/$name")
        // The picked uri yields the bytes "img-<name>", which read later expects to find behind
        // the copy the app stores.
        shadowOf(activity.contentResolver).registerInputStream(picked, "img-$name".byteInputStream())
        // answer returns the intent the last tap launched. Its action proves the picker was opened
        // with OpenDocument.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, answer(Intent().setData(picked)).action)
    }

    /** What the app's content resolver reads behind a stored uri, opened and closed as the image loader does. */
    private fun read(uri: String) = app.contentResolver.openInputStream(Uri.parse(uri))!!.use { it.reader().readText() }

    @Test
    fun `the Mitra tab lists its rows and each row opens its screen and back returns`() {
        val ui = openMitra()
        ui.find("👤") // no photo yet
        listOf(
            "🏬  Toko" to "+ Tambah Toko",
            "▦  Inventory" to "+ Tambah Produk",
            "▥  Report" to "Riwayat",
            "💳  Pembayaran" to "Simpan Rek Bank",
            "🖨️  Setting Printer" to "Setting Printer",
            "⚙  Profile" to "Versi 1.0.0 · Local Only",
        ).forEach { (row, shown) ->
            ui.click(row)
            ui.find(shown)
            ui.back()
            // Finding the Backup row after each back proves the screen returned to the Mitra tab
            // and not further.
            ui.find("💾  Backup File")
        }
        ui.click("👤") // the avatar opens the profile
        ui.find("Versi 1.0.0 · Local Only")
    }

    @Test
    fun `a store is added with an account, edited, shows its QR and deletes only without history`() {
        val ui = openMitra()
        ui.click("🏬  Toko")
        ui.find("4 TOKO TERDAFTAR")
        ui.click("+ Tambah Toko")
        assertFalse(ui.enabled("Simpan Toko")) // blank name
        ui.setText("Nama Toko", "Toko Dahlia")
        ui.setText("Alamat Lengkap", "Jl. Dahlia 3")
        ui.setText("Email Login Toko", "dahlia@toko.example")
        // Turning on account creation reveals the temporary password field, and the save button
        // then reads "Simpan Toko & Buat Akun".
        ui.click("Buat / aktifkan akun login")
        ui.setText("Password Sementara", "rahasia")
        ui.click("Simpan Toko & Buat Akun")
        ui.waitUntil("store saved") { store("Toko Dahlia") != null }
        val dahlia = store("Toko Dahlia")!!
        assertTrue(dahlia.hasAccount && dahlia.qrCode.startsWith("TK-") && dahlia.alamat == "Jl. Dahlia 3")
        // A repository built on the same database checks that the email and password typed in the
        // form really log in.
        val repo = StoreRepository(db().storeDao(), db().consignmentDao(), db().collectionDao())
        assertEquals(dahlia.id, runBlocking { repo.login("dahlia@toko.example", "rahasia") }?.id)
        ui.waitUntil("listed") { "5 TOKO TERDAFTAR" in ui.texts() }

        // edit: reset the password and deactivate
        ui.clickIcon("Toko Melati", 1)
        ui.find("Edit Toko")
        // Waits until the stored address is loaded into the field, so the form is filled before
        // the password is typed into it.
        ui.waitUntil("store loaded") { ui.textFieldValue("Alamat Lengkap") == "Jl. Melati No. 12, Bandung" }
        ui.setText("Reset Password (kosongkan jika tidak diubah)", "baru123")
        ui.click("Toko Aktif")
        ui.click("Simpan Perubahan")
        ui.waitUntil("deactivated") { "Toko Melati (nonaktif)" in ui.texts() }
        // Login still works for the deactivated store, now with the new password, and returns the
        // store by its name.
        assertEquals("Toko Melati", runBlocking { repo.login("store1@seed.example", "baru123") }?.name)

        // QR dialog
        ui.clickIcon("Toko Kenanga", 0)
        ui.find("QR Toko — Toko Kenanga")
        ui.find("QR Toko")
        ui.find("TK-KENANGA01")
        ui.click("Tutup")
        // Decodes a 400 × 400 bitmap from the generator with ZXing, so the QR shown for the store
        // code holds that exact text.
        val bmp = QrCodeGenerator.generate("TK-KENANGA01", 400)
        val pixels = IntArray(400 * 400).also { bmp.getPixels(it, 0, 400, 0, 0, 400, 400) }
        val read = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(400, 400, pixels))))
        assertEquals("TK-KENANGA01", read.text)

        // delete asks first; a store without history goes
        ui.clickIcon("Toko Dahlia", 2)
        // The first delete is cancelled, which leaves the store in place and allows a second
        // attempt.
        ui.click("Batal")
        ui.clickIcon("Toko Dahlia", 2)
        ui.find("Hapus Toko Dahlia?")
        ui.click("Hapus")
        ui.waitUntil("deleted") { store("Toko Dahlia") == null && ui.texts().none { "Toko Dahlia" in it } }

        // a store with a collection is refused
        val kenanga = store("Toko Kenanga")!!
        // A single collection row is enough for the store to count as having history, so its
        // delete must be refused.
        q { collectionDao().insert(CollectionEntity(storeId = kenanga.id, totalAmount = 50_000, uniqueCode = 7)) }
        ui.clickIcon("Toko Kenanga", 2)
        ui.waitUntil("asks") { "Hapus Toko Kenanga?" in ui.texts() }
        ui.click("Hapus")
        ui.waitUntil("refused") { "Tidak bisa dihapus" in ui.texts() }
        ui.click("Oke")
        assertNotNull(store("Toko Kenanga"))
    }

    @Test
    fun `products are added, edited and deleted only when unused, and the stock tab shows each store`() {
        val ui = openMitra()
        ui.click("▦  Inventory")
        ui.waitUntil("products") { "☕ Kopi Robusta 250g" in ui.texts() }
        ui.find("KRB-250 · Rp 38.000")
        ui.click("+ Tambah Produk")
        ui.setText("Nama Produk", "Dodol Garut")
        // The SKU is derived from the name and is found as shown text, not typed in.
        ui.find(Formatters.generateSku("Dodol Garut")) // the read-only SKU field
        ui.setText("Harga dasar (Rp)", "12.000")
        ui.click("🍯")
        ui.click("Simpan Produk")
        ui.waitUntil("product saved") { product("Dodol Garut") != null }
        val dodol = product("Dodol Garut")!!
        // "12.000" typed with a thousands dot is stored as 12000, and a new product starts active.
        assertEquals(listOf(12000L, "🍯", Formatters.generateSku("Dodol Garut"), true),
            listOf(dodol.price, dodol.icon, dodol.sku, dodol.isActive))

        ui.waitUntil("listed") { "🍯 Dodol Garut" in ui.texts() }
        ui.click("🍯 Dodol Garut")
        ui.setText("Harga dasar (Rp)", "15000")
        ui.click("Produk Aktif")
        ui.click("Simpan Perubahan")
        ui.waitUntil("deactivated") { "🍯 Dodol Garut (nonaktif)" in ui.texts() }
        assertEquals(15000L to false, product("Dodol Garut")!!.let { it.price to it.isActive })

        // kopi is in the sample consignments: refused, with the hint to deactivate
        ui.clickIcon("☕ Kopi Robusta 250g", 0)
        ui.waitUntil("refused") { "Produk Tidak Bisa Dihapus" in ui.texts() }
        ui.find("Nonaktifkan saja lewat Edit", substring = true)
        ui.click("Mengerti")
        assertNotNull(product("Kopi Robusta 250g"))
        // After the label change to "(nonaktif)", the deactivated unused product deletes without a
        // prompt.
        ui.clickIcon("🍯 Dodol Garut (nonaktif)", 0)
        ui.waitUntil("deleted") { product("Dodol Garut") == null }

        ui.click("Stok")
        ui.waitUntil("stock rows") { "Toko Melati" in ui.texts() }
        // Melati holds 40 kopi + 22 sambal, nothing sold
        val texts = ui.texts()
        val at = texts.indexOf("Toko Melati")
        // The three texts after the store name must read 62, 0 and 62, where 62 = 40 + 22 units
        // and none are sold.
        assertEquals(listOf("62", "0", "62"), texts.subList(at + 1, at + 4))
        assertTrue(listOf("Toko Anggrek", "Toko Kenanga", "Toko Cempaka").all { it in texts })

        // A list longer than the screen scrolls above the add button, which stays in view.
        q { repeat(50) { productDao().insert(ProductEntity(name = "Produk $it", sku = "P$it", price = 1000)) } }
        ui.click("Produk")
        ui.waitUntil("long list") { "📦 Produk 0" in ui.texts() }
        val button = ui.find("+ Tambah Produk").boundsInWindow
        assertTrue("$button", button.height > 0f && button.bottom <= ui.activity.window.decorView.height)
    }

    @Test
    fun `the report shows the log, sales per store, best and worst products, and marks a debt paid`() {
        val ui = openMitra()
        q {
            activityLogDao().insert(ActivityLogEntity(type = ActivityType.TITIP_DIKIRIM, title = "Titip dikirim ke Toko Melati", subtitle = "2 produk"))
            val melati = storeDao().observeAll().first().single { it.name == "Toko Melati" }
            val kopi = productDao().observeAll().first().single { it.name == "Kopi Robusta 250g" }
            // Ten kopi sold at Melati make its bar read 10/62 and put kopi first among the best
            // sellers.
            storeStockDao().update(storeStockDao().find(melati.id, kopi.id)!!.copy(terjual = 10))
        }
        ui.click("▥  Report")
        ui.waitUntil("log") { "Titip dikirim ke Toko Melati" in ui.texts() }
        ui.find("2 produk")

        ui.click("Laporan")
        ui.waitUntil("bars") { "10/62" in ui.texts() }
        ui.find("0/30")
        val texts = ui.texts()
        val top = texts.indexOf("PRODUK TERLARIS")
        val bottom = texts.indexOf("PRODUK TIDAK LAKU")
        assertEquals(listOf("☕ Kopi Robusta 250g", "terjual 10 pcs"), texts.subList(top + 1, top + 3))
        // Two texts after the slow-seller header must read zero sold.
        assertEquals("terjual 0 pcs", texts[bottom + 2])

        ui.click("Piutang")
        ui.waitUntil("debts") { "Rp 875.000" in ui.texts() }
        ui.clickAfter("Toko Melati", "Tandai Lunas")
        ui.waitUntil("paid") { store("Toko Melati")!!.piutang == 0L }
        ui.waitUntil("shown paid") { "Lunas" in ui.texts() }
        // Only the tapped store is cleared; Anggrek keeps its 500.000 debt.
        assertEquals(500_000L, store("Toko Anggrek")!!.piutang)
    }

    @Test
    fun `payment settings keep the bank account over a restart and a QRIS image is copied and removed`() {
        val ui = openMitra()
        ui.click("💳  Pembayaran")
        // The bank save stays disabled while the fields are blank.
        assertFalse(ui.enabled("Simpan Rek Bank"))
        ui.setText("No. Rekening", "12-3456-7890")
        ui.setText("Nama Bank", "BCA")
        ui.setText("Atas Nama", "Bu Sari")
        ui.click("Simpan Rek Bank")
        ui.waitUntil("bank saved") { q { paymentSettingsDao().get()?.bankName } == "BCA" }

        ui.close()
        val again = openMitra(fresh = false)
        again.click("💳  Pembayaran")
        again.waitUntil("bank shown") { "BCA" in again.texts() }
        // The dashes typed into the account number are not kept, so the field shows digits only
        // after the restart.
        assertEquals("1234567890", again.textFieldValue("No. Rekening"))
        assertEquals("Bu Sari", again.textFieldValue("Atas Nama"))

        again.click("QRIS")
        again.click("Pilih gambar QRIS statis dari galeri")
        again.pickImage("qris.png")
        again.waitUntil("qris saved") { q { paymentSettingsDao().get()?.qrisImageUri } != null }
        val uri = q { paymentSettingsDao().get()!!.qrisImageUri!! }
        // The picked image is stored as a uri under the app's FileProvider proofs path, not as the
        // gallery uri, and read checks that its bytes were copied.
        assertTrue(uri.startsWith("content://com.syvovio.app.fileprovider/proofs/"))
        assertEquals("img-qris.png", read(uri))
        again.waitUntil("preview") { "Hapus QRIS" in again.texts() }
        again.click("Hapus QRIS")
        again.waitUntil("qris removed") { q { paymentSettingsDao().get()?.qrisImageUri } == null }
        again.waitUntil("upload box") { "Pilih gambar QRIS statis dari galeri" in again.texts() }
        // Removing QRIS clears only the image uri; the bank fields stay saved.
        assertEquals("BCA", q { paymentSettingsDao().get()!!.bankName })
    }

    @Test
    fun `the profile is edited with a photo and shows after a restart, also on the Mitra tab`() {
        val ui = openMitra()
        ui.click("⚙  Profile")
        ui.find("Pemilik Usaha")
        ui.find("Pemilik / Penitip")
        ui.click("Ganti")
        ui.find("Ubah Profile Usaha")
        ui.click("👤")
        ui.pickImage("me.jpg")
        // The photo is saved as soon as it is picked, before the form is submitted.
        ui.waitUntil("photo saved") { q { ownerProfileDao().get()?.photoUri } != null }
        ui.setText("Nama", "Bu Sari")
        ui.setText("Email", "sari@usaha.example")
        ui.setText("Alamat", "Jl. Mawar 1")
        ui.setText("Kota", "Bandung")
        ui.setText("Provinsi", "Jawa Barat")
        ui.setText("NPWP", "01.234.567")
        ui.click("Simpan")
        ui.waitUntil("profile shown") { "NPWP: 01.234.567" in ui.texts() }
        assertEquals("Bu Sari", q { ownerProfileDao().get()!!.ownerName })
        val photo = q { ownerProfileDao().get()!!.photoUri!! }
        assertEquals("img-me.jpg", read(photo))

        ui.close()
        val again = openMitra(fresh = false)
        // After the restart the Mitra tab shows the saved photo, where a fresh start showed the 👤
        // placeholder.
        again.waitUntil("menu photo") { "Foto Profile" in again.texts() }
        again.click("⚙  Profile")
        again.waitUntil("profile") { "Bu Sari" in again.texts() }
        again.find("sari@usaha.example")
        // Address, city and province are joined as "alamat · kota, provinsi".
        again.find("Jl. Mawar 1 · Bandung, Jawa Barat")
        again.find("NPWP: 01.234.567")
        again.find("Foto Profile")
    }
}
