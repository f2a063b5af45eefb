/*
 * Reads and writes the owner profile through OwnerProfileDao and hands backup export and import to
 * BackupManager. Each update method reads the current entity, falls back to a default
 * OwnerProfileEntity when none is stored, and upserts a copy with only its own fields changed, so
 * callers need not call ensureSeeded first. Export writes the file before stamping lastBackupAt,
 * while import only delegates.
 */
package com.syvovio.app.data.repository

import android.net.Uri
import com.syvovio.app.data.local.dao.OwnerProfileDao
import com.syvovio.app.data.local.entity.OwnerProfileEntity
import com.syvovio.app.util.BackupManager
import kotlinx.coroutines.flow.Flow

class ProfileRepository(
    private val ownerProfileDao: OwnerProfileDao,
    private val backupManager: BackupManager
) {
    fun observeProfile(): Flow<OwnerProfileEntity?> = ownerProfileDao.observe()

    /**
     * Writes a default entity only when get() returns null, so repeated calls leave an existing
     * profile untouched.
     */
    suspend fun ensureSeeded() {
        if (ownerProfileDao.get() == null) {
            ownerProfileDao.upsert(OwnerProfileEntity())
        }
    }

    suspend fun updateOwnerName(name: String) {
        // Copying the current row keeps every other field, and the default fallback lets the first
        // update create the row.
        val current = ownerProfileDao.get() ?: OwnerProfileEntity()
        ownerProfileDao.upsert(current.copy(ownerName = name))
    }

    /**
     * The name argument is written to ownerName, so this overwrites whatever updateOwnerName
     * stored.
     */
    suspend fun updateBusinessInfo(
        name: String,
        email: String,
        alamat: String,
        kota: String,
        provinsi: String,
        npwp: String
    ) {
        val current = ownerProfileDao.get() ?: OwnerProfileEntity()
        ownerProfileDao.upsert(
            current.copy(
                ownerName = name,
                email = email,
                alamat = alamat,
                kota = kota,
                provinsi = provinsi,
                npwp = npwp
            )
        )
    }

    suspend fun updatePhoto(uri: String) {
        val current = ownerProfileDao.get() ?: OwnerProfileEntity()
        ownerProfileDao.upsert(current.copy(photoUri = uri))
    }

    suspend fun exportBackup(uri: Uri) {
        backupManager.exportToUri(uri)
        // Stamps lastBackupAt only after exportToUri returns; if it throws, the timestamp stays
        // unchanged.
        val current = ownerProfileDao.get() ?: OwnerProfileEntity()
        ownerProfileDao.upsert(current.copy(lastBackupAt = System.currentTimeMillis()))
    }

    suspend fun importBackup(uri: Uri) {
        // No lastBackupAt stamp follows an import, unlike export.
        backupManager.importFromUri(uri)
    }

    fun suggestedBackupFileName(): String = backupManager.suggestedFileName()
}
