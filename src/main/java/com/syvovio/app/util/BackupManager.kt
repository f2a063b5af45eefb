package com.syvovio.app.util

import android.content.Context
import android.net.Uri
import com.syvovio.app.data.local.AppDatabase
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * Backup & restore lokal.
 *
 * File backup berbentuk **ZIP** berisi:
 *   • `data.json`            — serialisasi data tabel Room (tanpa status premium).
 *   • `photos/<filename>`    — file foto yang direferensikan di entity (foto bukti
 *                              konsinyasi dan penagihan, foto produk, foto QRIS,
 *                              foto profil pemilik).
 *
 * Restore *mengganti seluruh data lokal* dengan isi backup dan memakai primary key dari
 * backup supaya relasi antar-tabel tetap terjaga. File foto dipulihkan ke
 * `getExternalFilesDir(null)/proofs/<filename>`; URI berbasis FileProvider di entity
 * dipertahankan apa adanya.
 *
 * File JSON biasa (bukan ZIP) juga tetap dapat dipulihkan.
 */
class BackupManager(
    private val context: Context,
    private val db: AppDatabase,
) {
    /**
     * ignoreUnknownKeys lets a backup that has extra fields still be decoded.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        prettyPrint = false
    }

    private val fileProviderAuthority get() = "${context.packageName}.fileprovider"
    private val proofsDir: File get() = File(context.getExternalFilesDir(null), "proofs")

    // --- Export ------------------------------------------------------------------------

    /**
     * Tulis backup ZIP ke [uri]. Berisi `data.json` (grafik lengkap tabel yang dibackup)
     * dan folder `photos/` berisi file foto yang direferensikan oleh entity.
     */
    suspend fun exportToUri(uri: Uri) {
        try {
            withContext(Dispatchers.IO) {
                val payload = buildPayload()
                val dataJson = json.encodeToString(BackupPayload.serializer(), payload)
                val photoFiles: List<File> = collectReferencedPhotoFiles(payload)
                // A null stream means the provider could not open the target. The stream is closed
                // together with the ZipOutputStream.
                val stream: OutputStream = context.contentResolver.openOutputStream(uri)
                    ?: throw BackupException("Tidak bisa membuka lokasi file yang dipilih.")
                ZipOutputStream(stream).use { zip ->
                    zip.putNextEntry(ZipEntry(DATA_ENTRY))
                    zip.write(dataJson.toByteArray(Charsets.UTF_8))
                    zip.closeEntry()
                    for (f in photoFiles) {
                        // Only the file name is stored. Restore writes it back to proofsDir under
                        // the same name, so the URIs in the entities can be kept as they are.
                        zip.putNextEntry(ZipEntry("$PHOTOS_DIR_PREFIX${f.name}"))
                        f.inputStream().use { it.copyTo(zip) }
                        zip.closeEntry()
                    }
                }
            }
        } catch (e: BackupException) {
            throw e
        } catch (e: Exception) {
            throw BackupException(
                "Gagal membuat file backup: ${e.message ?: e::class.simpleName}",
                e,
            )
        }
    }

    // --- Import ------------------------------------------------------------------------

    /**
     * Baca file backup (ZIP atau JSON biasa) dari [uri], ekstrak file foto ke
     * `getExternalFilesDir/proofs`, lalu pulihkan seluruh data — mengganti yang ada.
     * Throws [BackupException] jika gagal atau format tidak valid.
     */
    suspend fun importFromUri(uri: Uri) {
        try {
            withContext(Dispatchers.IO) {
                // The whole file is read into memory so its header can be checked before parsing.
                val bytes = context.contentResolver.openInputStream(uri)
                    ?.use { it.readBytes() }
                    ?: throw BackupException("Tidak bisa membaca file yang dipilih.")

                // The format is detected from the first bytes, not the file extension. A file
                // shorter than 4 bytes takes the JSON path and fails there as an invalid backup.
                val payload: BackupPayload = if (looksLikeZip(bytes)) {
                    extractZipAndGetPayload(bytes)
                } else {
                    // Bukan ZIP: baca sebagai JSON biasa.
                    val text = String(bytes, Charsets.UTF_8)
                    try {
                        json.decodeFromString(BackupPayload.serializer(), text)
                    } catch (e: Exception) {
                        throw BackupException(
                            "File ini bukan backup Ka TiTiPiN yang valid.", e,
                        )
                    }
                }
                restoreWithOriginalIds(payload)
            }
        } catch (e: BackupException) {
            throw e
        } catch (e: Exception) {
            throw BackupException(
                "Gagal memulihkan data: ${e.message ?: e::class.simpleName}",
                e,
            )
        }
    }

    // --- internals ---------------------------------------------------------------------

    private suspend fun buildPayload(): BackupPayload {
        return BackupPayload(
            exportedAt = System.currentTimeMillis(),
            ownerProfile = db.ownerProfileDao().get(),
            paymentSettings = db.paymentSettingsDao().get(),
            printerSettings = db.printerSettingsDao().get(),
            stores = db.storeDao().observeAll().first(),
            products = db.productDao().observeAll().first(),
            consignments = db.consignmentDao().observeAll().first(),
            consignmentItems = db.consignmentDao().observeAll().first()
                .flatMap { db.consignmentDao().getItems(it.id) },
            storeStocks = db.storeStockDao().observeAll().first(),
            salesUpdates = db.salesUpdateDao().observeAll().first(),
            collections = db.collectionDao().observeAll().first(),
            collectionItems = db.collectionDao().observeAll().first()
                .flatMap { db.collectionDao().getItems(it.id) },
            notifications = db.notificationDao().observeAll().first(),
            activityLogs = db.activityLogDao().observeAll().first(),
        )
    }

    /**
     * Kumpulkan file foto yang direferensikan oleh entity. Hanya file yang benar-benar
     * ada di disk dipertahankan. URI dengan authority selain FileProvider app ini
     * diabaikan.
     */
    private fun collectReferencedPhotoFiles(payload: BackupPayload): List<File> {
        val uris = buildList<String> {
            payload.consignments.forEach { addAll(it.fotoBuktiUris) }
            payload.collections.forEach { c -> c.proofPhotoUri?.let { add(it) } }
            payload.products.forEach { p -> p.photoUri?.let { add(it) } }
            payload.paymentSettings?.let { s -> s.qrisImageUri?.let { add(it) } }
            payload.ownerProfile?.let { p -> p.photoUri?.let { add(it) } }
        }
        val baseDir = proofsDir
        // A photo referenced by several entities is zipped once. A repeated entry name would make
        // ZipOutputStream throw.
        return uris.asSequence()
            .distinct()
            .mapNotNull { uriString -> proofFileFor(uriString, baseDir) }
            .toList()
    }

    /**
     * Ekstrak folder `photos/` dari ZIP backup ke [proofsDir] lalu kembalikan payload
     * dari `data.json`. Throws [BackupException] jika `data.json` tidak ada atau invalid.
     */
    private fun extractZipAndGetPayload(bytes: ByteArray): BackupPayload {
        val baseDir = proofsDir
        // The folder must exist before photo entries are written into it.
        baseDir.mkdirs()
        var payload: BackupPayload? = null
        java.util.zip.ZipInputStream(java.io.ByteArrayInputStream(bytes)).use { zipIn ->
            var entry = zipIn.nextEntry
            while (entry != null) {
                val name = entry.name
                when {
                    name == DATA_ENTRY -> {
                        val text = String(zipIn.readBytes(), Charsets.UTF_8)
                        payload = try {
                            json.decodeFromString(BackupPayload.serializer(), text)
                        } catch (e: Exception) {
                            throw BackupException("File backup rusak — data.json tidak valid.", e)
                        }
                    }
                    name.startsWith(PHOTOS_DIR_PREFIX) -> {
                        val fileName = name.removePrefix(PHOTOS_DIR_PREFIX)
                        // Cegah path traversal: tolak nama kosong atau yang memuat "..".
                        if (fileName.isNotBlank() && !fileName.contains("..")) {
                            val out = File(baseDir, fileName)
                            // A file with the same name already in proofsDir is overwritten.
                            FileOutputStream(out).use { o -> zipIn.copyTo(o) }
                        }
                    }
                }
                // Entries that are neither data.json nor under photos/ are skipped without error.
                zipIn.closeEntry()
                entry = zipIn.nextEntry
            }
        }
        // Entry order in the ZIP does not matter: photos may come before or after data.json. If
        // data.json appears more than once, the last copy wins.
        return payload
            ?: throw BackupException("File backup tidak berisi data.json.")
    }

    /**
     * Mapping URI FileProvider → file di [dir]. Hanya URI dengan authority FileProvider
     * app ini yang dipetakan; URI lain diabaikan.
     */
    private fun proofFileFor(uriString: String, dir: File): File? {
        val uri = runCatching { Uri.parse(uriString) }.getOrNull() ?: return null
        // URIs from other apps, such as a gallery, are left out of the backup because they cannot
        // be read as files here.
        if (uri.authority != fileProviderAuthority) return null
        val last = uri.lastPathSegment ?: return null
        // Ambil hanya nama file setelah '/' terakhir.
        val candidate = File(dir, last.substringAfterLast('/'))
        return candidate.takeIf { it.exists() }
    }

    private fun looksLikeZip(bytes: ByteArray): Boolean =
        // "PK\u0003\u0004" — local file header ZIP
        bytes.size >= 4 &&
            bytes[0] == 0x50.toByte() &&
            bytes[1] == 0x4B.toByte() &&
            bytes[2] == 0x03.toByte() &&
            bytes[3] == 0x04.toByte()

    /**
     * Pulihkan semua tabel dari payload memakai primary key original dari backup supaya
     * relasi antar-tabel tetap konsisten. Status premium yang ada tetap dipertahankan.
     */
    private suspend fun restoreWithOriginalIds(payload: BackupPayload) =
        withContext(Dispatchers.IO) {
            // Simpan status premium saat ini sebelum semua tabel dihapus.
            val existingPremiumStatus = db.premiumStatusDao().get()

            // Every table is emptied, including premium status, so a restore replaces local data
            // instead of merging with it.
            db.clearAllTables()

            // Kembalikan status premium yang sebelumnya ada.
            existingPremiumStatus?.let { db.premiumStatusDao().upsert(it) }

            payload.ownerProfile?.let { db.ownerProfileDao().upsert(it) }
            payload.paymentSettings?.let { db.paymentSettingsDao().upsert(it) }
            payload.printerSettings?.let { db.printerSettingsDao().upsert(it) }

            // Insert order follows the relations: stores and products before consignments,
            // consignments before their items, and collections before their items, so rows that
            // point to other rows find them already present.
            payload.stores.forEach { db.storeDao().insert(it) }
            payload.products.forEach { db.productDao().insert(it) }
            payload.consignments.forEach { db.consignmentDao().insert(it) }
            db.consignmentDao().insertItems(payload.consignmentItems)
            payload.storeStocks.forEach { db.storeStockDao().insert(it) }
            payload.salesUpdates.forEach { db.salesUpdateDao().insert(it) }
            payload.collections.forEach { db.collectionDao().insert(it) }
            db.collectionDao().insertItems(payload.collectionItems)
            payload.notifications.forEach { db.notificationDao().insert(it) }
            payload.activityLogs.forEach { db.activityLogDao().insert(it) }
        }

    /**
     * Nama file default untuk backup: tanggal hari ini dengan ekstensi `.zip`.
     */
    fun suggestedFileName(): String =
        "syvovio-backup-" +
            java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
                .format(java.util.Date()) +
            ".zip"

    private companion object {
        const val DATA_ENTRY = "data.json"
        const val PHOTOS_DIR_PREFIX = "photos/"
    }
}
