/*
 * Robolectric UI tests for the Collect tab: the history list with its filters, the four-step
 * collect wizard reached by a scanned QR or a manual store pick, and the detail page of a past
 * collection. openCollect seeds a fresh database, runs each test's arrange block on it before any
 * navigation, then opens the tab, and scan answers the scanner request with a given code.
 * Assertions read rows back through q and stock, checking saved totals, unique codes, stock counts
 * and activity logs as well as screen text.
 */
package com.syvovio.app

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.google.zxing.client.android.Intents
import com.syvovio.app.data.local.AppDatabase
import com.syvovio.app.data.local.entity.CollectionEntity
import com.syvovio.app.data.local.entity.PaymentMethod
import com.syvovio.app.data.local.entity.PaymentSettingsEntity
import com.syvovio.app.data.local.entity.StoreEntity
import com.syvovio.app.data.repository.CollectionRepository
import com.syvovio.app.util.Formatters
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.io.ByteArrayInputStream

@RunWith(RobolectricTestRunner::class)
class CollectTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A new repository over the current database's DAOs on each call.
     */
    private fun repo() = db().run { CollectionRepository(collectionDao(), storeStockDao(), storeDao(), productDao(), activityLogDao()) }
    /**
     * Throws NoSuchElementException when no store has exactly that name.
     */
    private suspend fun AppDatabase.store(name: String) = storeDao().observeAll().first().first { it.name == name }
    /**
     * Matches the product by name prefix and throws a NullPointerException when the pair has no
     * stock row.
     */
    private fun stock(store: String, product: String) = q {
        val p = productDao().observeAll().first().first { it.name.startsWith(product) }
        storeStockDao().find(store(store).id, p.id)!!
    }

    /** Sample data seeded and [arrange] run, then onboarding skipped and the Collect tab opened. */
    private fun openCollect(arrange: suspend AppDatabase.() -> Unit = {}): ComposeUi<MainActivity> {
        val ui = ComposeUi.launch<MainActivity>()
        // Waits for both the six seeded stock rows and the payment settings row, since arrange
        // blocks overwrite or read them.
        ui.waitUntil("seed") { q { storeStockDao().observeAll().first().size == 6 && paymentSettingsDao().get() != null } }
        // Runs after seeding and before the screen opens, so the list loads with the arranged
        // rows.
        q(arrange)
        ui.skipOnboarding()
        ui.click("Masuk sebagai Penitip")
        ui.click("Collect")
        ui.waitUntil("collect list") { "Riwayat Collect" in ui.texts() }
        return ui
    }

    /** The FAB's "Scan QR Toko", answered as the scanner would. */
    private fun scan(ui: ComposeUi<MainActivity>, code: String) {
        ui.click("Mulai Collect")
        ui.click("📷 Scan QR Toko")
        // The scanner is answered with RESULT_OK and the code in its result extra.
        val request = ui.answer(Intent().putExtra(Intents.Scan.RESULT, code))
        // The request must go to the embedded ZXing capture screen.
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", request.component?.className)
    }

    /** Clicks the menu item showing [text], not a list row of the same name (a row's click target holds several texts). */
    private fun ComposeUi<*>.clickOption(text: String) {
        // Every node showing the exact text, each lifted to its nearest clickable ancestor.
        val target = nodes().filter { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
            .map { n -> generateSequence(n) { it.parent }.first { SemanticsActions.OnClick in it.config } }
            .first { it.children.size == 1 }
        // Invokes the click action directly, then idles so the selection recomposes.
        target.config[SemanticsActions.OnClick].action!!()
        idle()
    }

    @Test
    fun `the list shows past collections with quick stats, search, filters, reset and the bell`() {
        // One day in milliseconds, used to date one collection three days back.
        val day = 24 * 60 * 60 * 1000L
        // Frames wait for the looper clock: a dropdown popup's per-frame position poll would otherwise spin.
        ShadowChoreographer.setPaused(true)
        val ui = openCollect {
            // Three collections without items: two dated today, one three days old, and one of
            // them paid by QRIS.
            collectionDao().insert(CollectionEntity(storeId = store("Toko Melati").id, totalAmount = 380_000, uniqueCode = 123))
            collectionDao().insert(CollectionEntity(storeId = store("Toko Cempaka").id, totalAmount = 95_000, uniqueCode = 456, method = PaymentMethod.QRIS))
            collectionDao().insert(CollectionEntity(storeId = store("Toko Anggrek").id, tanggal = System.currentTimeMillis() - 3 * day, totalAmount = 150_000, uniqueCode = 321))
        }
        ui.waitUntil("rows") { "Toko Anggrek" in ui.texts() }
        val texts = ui.texts()
        // The quick stats total 380.000 + 95.000 + 150.000 = 625.000 over three rows.
        assertTrue("3 transaksi" in texts && "Rp 625.000" in texts)
        assertTrue("Transfer · kode +123" in texts && "QRIS Statis" in texts && "Rp 95.000" in texts)
        // Rows list their item count, zero here since no items were inserted.
        ui.find("${Formatters.date(System.currentTimeMillis())} · 0 produk")

        ui.click("Menu lainnya")
        ui.click("≡  Tampilkan Filter")
        // Filtering by store leaves one row; adding the transfer method then leaves none, because
        // that store's row is QRIS.
        ui.click("Semua Toko")
        ui.clickOption("Toko Cempaka")
        ui.find("1 transaksi")
        ui.click("Semua Metode")
        ui.clickOption("Transfer Bank")
        ui.find("Tidak ada transaksi yang cocok dengan filter Anda.")
        ui.click("Menu lainnya")
        // Reset clears both filters, bringing back all three rows.
        ui.click("⟲  Reset Semua Filter")
        ui.find("3 transaksi")

        ui.click("Semua Tanggal")
        // Confirming the date picker as shown drops the three-day-old row, leaving two.
        ui.click("Pilih")
        ui.find("2 transaksi")
        assertFalse("Toko Anggrek" in ui.texts())

        ui.click("Cari")
        // Lowercase input still matches the store name.
        ui.setText("Cari toko...", "melati")
        assertEquals(listOf("Toko Melati"), ui.texts().filter { it.startsWith("Toko ") })

        ui.click("Notifikasi")
        ui.waitUntil("notifications") { "Pemberitahuan" in ui.texts() }
    }

    @Test
    fun `a scanned store QR opens its wizard, which counts, bills by transfer, saves and prints the receipt`() {
        val ui = openCollect {
            paymentSettingsDao().upsert(PaymentSettingsEntity(bankName = "BCA", bankAccountNumber = "1234567", bankAccountHolder = "Sari"))
        }
        scan(ui, "TK-MELATI01")
        // Waits until the wizard header and the first item's recorded quantity of 40 appear.
        ui.waitUntil("wizard") { "COLLECT · TOKO MELATI" in ui.texts() && "40" in ui.texts() }

        // Step 1: Kopi (40) marked empty, Sambal counted 20 of 22.
        ui.click("Stok kosong / habis di toko (Qty Aktual otomatis 0)")
        // The field is found by its current text, so 22 here is Sambal's recorded quantity before
        // editing.
        ui.setText("22", "20")
        ui.click("Lanjut ke Ringkasan")
        // Step 2: 40 × 38.000 + 2 × 22.000.
        val texts = ui.texts()
        assertTrue("Rp 1.520.000" in texts && "Rp 44.000" in texts && "Rp 1.564.000" in texts)
        ui.click("Lanjut ke Pembayaran")

        // Step 3: the bank from the payment settings, the unique code added to the total, a proof photo.
        ui.find("BCA · 1234567")
        ui.find("a.n. Sari")
        // Reads the generated unique code from the label made of a plus sign and three digits.
        val code = ui.texts().first { Regex("\\+\\d{3}").matches(it) }.drop(1).toInt()
        // The amount to pay shown is the item total plus that code.
        ui.find(Formatters.rupiah(1_564_000L + code))
        ui.click("Ambil / unggah foto bukti transfer / QRIS")
        val photo = Uri.parse("content://gallery/proof.jpg")
        shadowOf(app.contentResolver).registerInputStream(photo, ByteArrayInputStream(byteArrayOf(1, 2, 3)))
        // Picking the proof goes through ACTION_GET_CONTENT, answered here with a registered
        // three-byte image.
        assertEquals(Intent.ACTION_GET_CONTENT, ui.answer(Intent().setData(photo)).action)
        ui.find("1 foto terlampir")
        ui.click("Konfirmasi Ambil Dana & Update Stok")
        ui.waitUntil("receipt step") { "Toko    : Toko Melati" in ui.texts() }

        // Exactly one collection exists after confirming.
        val saved = q { collectionDao().observeAll().first() }.single()
        // The stored total leaves out the unique code, which is kept in its own field.
        assertEquals(1_564_000L, saved.totalAmount)
        assertEquals(code, saved.uniqueCode)
        assertEquals(PaymentMethod.TRANSFER, saved.method)
        assertNotNull(saved.proofPhotoUri)
        assertEquals(2, q { collectionDao().getItems(saved.id) }.size)
        // Marked empty: recorded drops to 0 and all 40 count as sold.
        assertEquals(0 to 40, stock("Toko Melati", "Kopi").let { it.tercatat to it.terjual })
        // Counted 20 of 22: recorded becomes 20 and 2 are sold.
        assertEquals(20 to 2, stock("Toko Melati", "Sambal").let { it.tercatat to it.terjual })
        // The store's piutang is 0 after the collection.
        assertEquals(0L, q { store("Toko Melati").piutang })
        assertTrue(q { activityLogDao().observeAll().first() }.any { it.title == "Dana diambil & stok diupdate" })

        // Step 4: the receipt sheet opens; "Selesai" returns to the list, which shows the collection.
        ui.click("🖨️ Cetak Struk")
        // The receipt sheet counts as open once its close button shows.
        ui.waitUntil("receipt sheet") { "Tutup" in ui.texts() }
        ui.find("Cetak Struk")
        ui.click("Tutup")
        ui.click("Selesai — Kembali ke Daftar")
        ui.waitUntil("back on the list") { "Riwayat Collect" in ui.texts() && "Rp 1.564.000" in ui.texts() }
        ui.find("Toko Melati")
    }

    @Test
    fun `unknown or inactive QR shows the error, a store without stock shows the empty state, a picked store pays by QRIS`() {
        // A QRIS image under filesDir, referenced by a file URI in the payment settings so the
        // QRIS step can show it.
        val qris = java.io.File(app.filesDir, "qris.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val ui = openCollect {
            // One store made inactive and one added with no stock rows, to reach both error cases
            // and the empty state.
            storeDao().setActive(store("Toko Kenanga").id, false)
            storeDao().insert(StoreEntity(name = "Toko Baru", alamat = "Jl. Baru 1", qrCode = "TK-BARU01"))
            paymentSettingsDao().upsert(PaymentSettingsEntity(qrisImageUri = Uri.fromFile(qris).toString()))
        }
        // A failed scan reopens the sheet with its error.
        scan(ui, "TK-TIDAKADA")
        ui.waitUntil("unknown error") { "QR tidak dikenali — bukan kode toko yang terdaftar." in ui.texts() }
        // Each retry reopens the scanner from the error sheet and is answered directly.
        ui.click("📷 Scan QR Toko")
        ui.answer(Intent().putExtra(Intents.Scan.RESULT, "TK-KENANGA01"))
        ui.waitUntil("inactive error") { "Toko \"Toko Kenanga\" sedang nonaktif — aktifkan dulu lewat Mitra → Toko." in ui.texts() }
        ui.click("📷 Scan QR Toko")
        ui.answer(Intent().putExtra(Intents.Scan.RESULT, "TK-BARU01"))
        // A known, active store with no stock rows shows the empty state instead of the count
        // step.
        ui.waitUntil("empty state") { "Belum ada stok tercatat di toko ini untuk di-opname." in ui.texts() }
        // An opname for a pair with no stock row yet writes one.
        q { storeStockDao().applyCollectOpname(store("Toko Baru").id, productDao().observeAll().first().first { it.name.startsWith("Kopi") }.id, 4) }
        // The new row holds the opname quantity as recorded.
        assertEquals(4, stock("Toko Baru", "Kopi").tercatat)
        ui.click("Kembali ke Daftar")

        ui.waitUntil("list") { "Riwayat Collect" in ui.texts() }
        ui.click("Mulai Collect")
        ui.click("🏬 Pilih Toko Manual")
        ui.waitUntil("active stores") { "Toko Baru" in ui.texts() }
        // Inactive stores are left out of the manual pick list.
        assertFalse("Toko Kenanga" in ui.texts())
        // Uppercase input still matches.
        ui.setText("Cari toko...", "CEMP")
        assertEquals(listOf("Toko Cempaka"), ui.texts().filter { it.startsWith("Toko ") })
        ui.click("Toko Cempaka")
        ui.waitUntil("wizard") { "COLLECT · TOKO CEMPAKA" in ui.texts() && "28" in ui.texts() }
        // Counting 20 of 28 sells 8.
        ui.setText("28", "20")
        ui.click("Lanjut ke Ringkasan")
        ui.click("Lanjut ke Pembayaran")
        ui.click("QRIS Statis")
        // Tapping the QRIS image opens an enlarged view, which is closed by tapping it again.
        ui.click("QRIS")
        ui.find("QRIS diperbesar")
        ui.click("QRIS diperbesar")
        ui.click("Konfirmasi Ambil Dana & Update Stok")
        // Waits until the single saved collection is recorded as QRIS.
        ui.waitUntil("saved") { q { collectionDao().observeAll().first() }.singleOrNull()?.method == PaymentMethod.QRIS }
        // 8 sold × 19.000 = 152.000.
        assertEquals(8 * 19_000L, q { collectionDao().observeAll().first() }.single().totalAmount)
    }

    @Test
    fun `a past collection opens its items, prints, shares and is cancelled back to the earlier stock`() {
        val ui = openCollect {
            val melati = store("Toko Melati")
            // Finishes a collection through the repository before the screen opens, with the first
            // line counted at 30, paid by transfer.
            val lines = repo().getStoreLines(melati.id)
            repo().finalizeCollection(melati.id, lines, mapOf(lines[0].productId to 30), emptyMap(), PaymentMethod.TRANSFER, 123, null)
        }
        // Kopi was recorded at 40, so counting 30 leaves 30 recorded and 10 sold.
        assertEquals(30 to 10, stock("Toko Melati", "Kopi").let { it.tercatat to it.terjual })
        ui.waitUntil("row") { "Toko Melati" in ui.texts() }
        ui.click("Toko Melati")
        ui.waitUntil("items") { "tercatat 40 → aktual 30 · terjual 10" in ui.texts() }
        ui.find("☕ Kopi Robusta 250g")

        ui.click("🖨️ Cetak Struk")
        ui.waitUntil("receipt sheet") { "Tutup" in ui.texts() }
        ui.click("Tutup")
        ui.click("📤 Bagikan")
        // Sharing uses a plain startActivity, not one for a result, so it is read with
        // nextStartedActivity.
        val share = shadowOf(ui.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // The chooser wraps the send intent, whose text must name the store.
        assertTrue(share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Toko Melati"))

        ui.click("🗑️ Batalkan Transaksi")
        ui.find("Batalkan transaksi ini?")
        ui.click("Ya, Batalkan")
        ui.waitUntil("cancelled") { "Transaksi dibatalkan. Stok toko sudah dikembalikan seperti semula." in ui.texts() }
        assertTrue(q { collectionDao().observeAll().first() }.single().isCanceled)
        // Cancelling restores the earlier stock: 40 recorded, 0 sold.
        assertEquals(40 to 0, stock("Toko Melati", "Kopi").let { it.tercatat to it.terjual })
        ui.click("OK")
        // The detail page then marks the collection as cancelled.
        ui.find("✕ Transaksi Dibatalkan")
    }
}
