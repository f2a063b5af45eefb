/*
 * Holds payment settings as the single row with id 0, read once with get or followed with observe.
 */
package com.syvovio.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.syvovio.app.data.local.entity.PaymentSettingsEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface PaymentSettingsDao {
    /**
     * Emits null until an upsert writes a row with id 0, then re-emits on each change.
     */
    @Query("SELECT * FROM payment_settings WHERE id = 0")
    fun observe(): Flow<PaymentSettingsEntity?>

    @Query("SELECT * FROM payment_settings WHERE id = 0")
    suspend fun get(): PaymentSettingsEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(settings: PaymentSettingsEntity)
}
