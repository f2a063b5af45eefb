/*
 * Inserts sales updates and streams them with the latest periodEnd first, for one store or for all
 * stores.
 */
package com.syvovio.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.syvovio.app.data.local.entity.SalesUpdateEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface SalesUpdateDao {
    /**
     * With REPLACE, an update whose primary key already exists overwrites that row rather than
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(update: SalesUpdateEntity): Long

    @Query("SELECT * FROM sales_updates WHERE storeId = :storeId ORDER BY periodEnd DESC")
    fun observeByStore(storeId: Long): Flow<List<SalesUpdateEntity>>

    @Query("SELECT * FROM sales_updates ORDER BY periodEnd DESC")
    fun observeAll(): Flow<List<SalesUpdateEntity>>
}
