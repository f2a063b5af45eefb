/*
 * Saves printer settings as one row with id 0 and reads it back by a suspend call or a Flow.
 */
package com.syvovio.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.syvovio.app.data.local.entity.PrinterSettingsEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface PrinterSettingsDao {
    /**
     * The Flow emits null while no row with id 0 exists and re-emits after every upsert.
     */
    @Query("SELECT * FROM printer_settings WHERE id = 0")
    fun observe(): Flow<PrinterSettingsEntity?>

    @Query("SELECT * FROM printer_settings WHERE id = 0")
    suspend fun get(): PrinterSettingsEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(settings: PrinterSettingsEntity)
}
