/*
 * Writes activity log rows and streams them newest first, either for one store or for every store.
 */
package com.syvovio.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.syvovio.app.data.local.entity.ActivityLogEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ActivityLogDao {
    /**
     * REPLACE overwrites any row with the same primary key, and the returned Long is the row id of
     * the written row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(log: ActivityLogEntity): Long

    @Query("SELECT * FROM activity_logs WHERE storeId = :storeId ORDER BY createdAt DESC")
    fun observeByStore(storeId: Long): Flow<List<ActivityLogEntity>>

    @Query("SELECT * FROM activity_logs ORDER BY createdAt DESC")
    fun observeAll(): Flow<List<ActivityLogEntity>>
}
