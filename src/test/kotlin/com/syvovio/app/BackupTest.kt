/*
 * Robolectric UI tests for the Mitra backup screen and the premium wizard, driven through
 * ComposeUi. Each test launches MainActivity on a fresh database, waits for the sample data, adds
 * a collection whose proof photo exists on disk, and opens the backup page. Export is checked by
 * capturing the zip written to a registered content URI. Import is checked by exporting through
 * BackupManager, changing the data and restoring, while a non-backup file must leave snapshot()
 * unchanged.
 */
package com.syvovio.app

import android.content.Intent
import android.net.Uri
import com.syvovio.app.data.local.entity.CollectionEntity
import com.syvovio.app.data.local.entity.PremiumStatusEntity
import com.syvovio.app.util.BackupManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipInputStream

@RunWith(RobolectricTestRunner::class)
class BackupTest {
    /**
     * A getter, so each use returns the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val tokenMessage = "Token API voucher belum diisi. Buka res/values/strings.xml, isi voucher_api_token " +
        "dengan token dari Admin Panel."

    /** Sample data seeded, plus a collection whose proof photo sits in the proofs folder. */
    private fun openBackup(): ComposeUi<MainActivity> {
        val ui = ComposeUi.launch<MainActivity>()
        // Waits until the seeded sample data has its six store-stock rows before adding to it.
        ui.waitUntil("seed") { q { storeStockDao().observeAll().first().size } == 6 }
        // The file name matches the last segment of the proofPhotoUri below, and export is
        // expected to pack it as photos/bukti.jpg.
        File(File(app.getExternalFilesDir(null), "proofs").apply { mkdirs() }, "bukti.jpg").writeText("jpeg")
        q {
            // Attaches the collection to the first seeded store; its URI uses the app's
            // FileProvider authority and the proofs path.
            collectionDao().insert(CollectionEntity(storeId = storeDao().observeAll().first().first().id,
                totalAmount = 50_000, uniqueCode = 123, proofPhotoUri = "content://com.syvovio.app.fileprovider/proofs/bukti.jpg"))
        }
        // Onboarding is skipped only after the data is written, then the test walks role select,
        // the Mitra tab and the backup entry.
        ui.skipOnboarding()
        ui.click("Masuk sebagai Penitip")
        ui.click("Mitra")
        ui.click("💾  Backup File")
        return ui
    }

    /**
     * The six tables compared before and after; premium status is left out because import is
     * expected to keep it.
     */
    private fun snapshot() = q {
        listOf(storeDao().observeAll().first(), productDao().observeAll().first(), consignmentDao().observeAll().first(),
            collectionDao().observeAll().first(), storeStockDao().observeAll().first(), paymentSettingsDao().get())
    }

    @Test
    fun `export writes a dated zip with data json and the proof photos`() {
        val ui = openBackup()
        val target = Uri.parse("content://docs/backup.zip")
        val out = ByteArrayOutputStream()
        // Whatever the app writes to this URI lands in out.
        shadowOf(app.contentResolver).registerOutputStream(target, out)
        ui.click("Export ke File")
        // Answers the create-document request with the target URI; the returned request intent
        // carries the suggested file name.
        val intent = ui.answer(Intent().setData(target))
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        assertEquals("syvovio-backup-$today.zip", intent.getStringExtra(Intent.EXTRA_TITLE))
        ui.waitUntil("export") { "✓ Backup berhasil disimpan." in ui.texts() }

        // Reads every zip entry into a name-to-bytes map; generateSequence stops at the first null
        // nextEntry.
        val entries = ZipInputStream(out.toByteArray().inputStream()).use { z ->
            generateSequence { z.nextEntry }.associate { it.name to z.readBytes() }
        }
        assertEquals(setOf("data.json", "photos/bukti.jpg"), entries.keys)
        assertEquals("jpeg", String(entries.getValue("photos/bukti.jpg")))
        val data = Json.parseToJsonElement(String(entries.getValue("data.json"))).jsonObject
        // Expected counts: four each of stores, products and consignments from the sample data,
        // the one added collection and six store stocks.
        assertEquals(listOf(4, 4, 4, 1, 6),
            listOf("stores", "products", "consignments", "collections", "storeStocks").map { data.getValue(it).jsonArray.size })
        assertTrue(data["paymentSettings"] is JsonObject)
    }

    @Test
    fun `import brings back the exported rows and photos and keeps the premium row`() {
        val ui = openBackup()
        val before = snapshot()
        val zip = Uri.parse("content://docs/old.zip")
        val bytes = ByteArrayOutputStream()
        shadowOf(app.contentResolver).registerOutputStream(zip, bytes)
        // Exports straight through BackupManager, without the file picker, to have a zip to
        // restore.
        runBlocking { BackupManager(app, db()).exportToUri(zip) }

        // Deleting the photo lets the restore prove it writes photo files back.
        val photo = File(app.getExternalFilesDir(null), "proofs/bukti.jpg").apply { delete() }
        val premium = PremiumStatusEntity(deviceId = "dev-1", voucherStatus = "inactive", planType = "bulanan")
        // Changes each kind of row: one store deleted, one added, a product renamed, and a premium
        // row written that the backup does not hold.
        q {
            val stores = storeDao().observeAll().first()
            storeDao().delete(stores[0])
            storeDao().insert(stores[1].copy(id = 0, name = "Toko Baru"))
            productDao().update(productDao().observeAll().first()[0].copy(name = "Diganti"))
            premiumStatusDao().upsert(premium)
        }
        assertTrue(snapshot() != before)

        shadowOf(app.contentResolver).registerInputStream(zip, bytes.toByteArray().inputStream())
        ui.click("Pilih File Backup")
        ui.answer(Intent().setData(zip))
        ui.waitUntil("import") { "✓ Data berhasil dipulihkan." in ui.texts() }
        // Equal snapshots show the deleted row returned and the added or changed rows reverted.
        assertEquals(before, snapshot())
        assertEquals("jpeg", photo.readText())
        // The premium row written after the export survives the restore.
        assertEquals(premium, q { premiumStatusDao().get() })
    }

    @Test
    fun `a file that is no backup shows an error and changes nothing`() {
        val ui = openBackup()
        val before = snapshot()
        val file = Uri.parse("content://docs/catatan.txt")
        // Plain text rather than a zip, so the import must be refused.
        shadowOf(app.contentResolver).registerInputStream(file, "bukan backup".byteInputStream())
        ui.click("Pilih File Backup")
        ui.answer(Intent().setData(file))
        ui.waitUntil("error") { ui.texts().any { it.startsWith("File ini bukan backup") } }
        assertFalse("✓ Data berhasil dipulihkan." in ui.texts())
        // Nothing is written when the file is rejected.
        assertEquals(before, snapshot())
    }

    @Test
    fun `every premium call ends in the token message and premium stays inactive`() {
        val ui = openBackup()
        ui.click("Berlangganan Premium")
        ui.find("LANGKAH 1 DARI 5")
        ui.find("Pilih Paket")
        // The pricing request fails first, before any plan is chosen; its message must be closed
        // before going on.
        ui.waitUntil("pricing answer") { tokenMessage in ui.texts() }
        ui.click("Tutup pesan")
        ui.click("Tahunan")
        ui.click("Lanjut")
        ui.find("Pilih Tanggal")
        ui.click("Lanjut")
        ui.setText("Nama", "Bu Sari")
        ui.setText("Email", "sari@example.com")
        ui.click("Daftar")
        ui.waitUntil("register answer") { tokenMessage in ui.texts() }
        ui.click("Tutup")
        // A failed registration leaves no premium row.
        assertEquals(null, q { premiumStatusDao().get() })

        // a registration from an earlier run: the wizard resumes at the proof upload
        q { premiumStatusDao().upsert(PremiumStatusEntity(deviceId = "dev-1", voucherStatus = "inactive")) }
        // The stored row alone makes the screen show the pending-payment status.
        ui.waitUntil("status") { "Terdaftar, menunggu pembayaran" in ui.texts() }
        ui.click("Berlangganan Premium")
        ui.find("Upload Bukti")
        val proof = Uri.parse("content://gallery/bukti.png")
        // Registers a readable image so picking the proof succeeds and the upload is attempted.
        shadowOf(app.contentResolver).registerInputStream(proof, "png".byteInputStream())
        ui.click("Pilih Foto Bukti Pembayaran")
        ui.answer(Intent().setData(proof))
        ui.click("Kirim Bukti Pembayaran")
        ui.waitUntil("upload answer") { tokenMessage in ui.texts() }
        ui.click("Tutup")

        // Waits for the running status check to finish before asking for a re-check.
        ui.waitUntil("check done") { "Memeriksa status langganan..." !in ui.texts() }
        ui.click("Cek Langganan Sebelumnya")
        ui.waitUntil("re-check answer") { tokenMessage in ui.texts() }
        val status = q { premiumStatusDao().get()!! }
        // After every failed call the row still reads inactive and not premium.
        assertEquals(false to "inactive", status.isPremium to status.voucherStatus)

        ui.click("← Kembali ke Mitra")
        ui.find("Export & restore seluruh data lokal")
        assertTrue(ui.texts().none { "Premium aktif" in it })
    }
}
