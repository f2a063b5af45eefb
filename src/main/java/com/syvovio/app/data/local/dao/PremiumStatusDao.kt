/*
 * Keeps premium status in one row keyed by id 0, which upsert overwrites through REPLACE.
 */
package com.syvovio.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.syvovio.app.data.local.entity.PremiumStatusEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface PremiumStatusDao {
    /**
     * Both reads give null before any status with id 0 has been saved.
     */
    @Query("SELECT * FROM premium_status WHERE id = 0")
    fun observe(): Flow<PremiumStatusEntity?>

    @Query("SELECT * FROM premium_status WHERE id = 0")
    suspend fun get(): PremiumStatusEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(status: PremiumStatusEntity)
}
