/*
 * Stores the default printer setting. observe and get read it, setDefault writes an address and
 * name, and clearDefault overwrites both with null instead of deleting the row.
 */
package com.syvovio.app.data.repository

import com.syvovio.app.data.local.dao.PrinterSettingsDao
import com.syvovio.app.data.local.entity.PrinterSettingsEntity
import kotlinx.coroutines.flow.Flow

class PrinterSettingsRepository(
    private val dao: PrinterSettingsDao,
) {
    fun observe(): Flow<PrinterSettingsEntity?> = dao.observe()
    suspend fun get(): PrinterSettingsEntity? = dao.get()

    suspend fun setDefault(address: String?, name: String?) {
        dao.upsert(PrinterSettingsEntity(printerAddress = address, printerName = name))
    }

    suspend fun clearDefault() {
        dao.upsert(PrinterSettingsEntity(printerAddress = null, printerName = null))
    }
}
