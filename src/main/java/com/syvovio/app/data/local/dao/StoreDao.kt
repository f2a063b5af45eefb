/*
 * Manages store rows with insert, update and delete, and looks them up by id, QR code or login
 * email. observeAll and observeActive stream stores sorted by storeName. The active flag,
 * piutangValue and lastStockUpdate are each changed by a single UPDATE statement that leaves the
 * rest of the row as stored. addPiutang does its sum inside SQL, so 50000 with delta -20000 leaves
 * 30000 without reading the row first.
 */
package com.syvovio.app.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.syvovio.app.data.local.entity.StoreEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface StoreDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(store: StoreEntity): Long

    @Update
    suspend fun update(store: StoreEntity)

    @Delete
    suspend fun delete(store: StoreEntity)

    /**
     * getStoreOrNull runs this same query, and both return null when no store has the id.
     */
    @Query("SELECT * FROM stores WHERE id = :id")
    suspend fun getById(id: Long): StoreEntity?

    @Query("SELECT * FROM stores WHERE id = :id")
    suspend fun getStoreOrNull(id: Long): StoreEntity?

    @Query("SELECT * FROM stores WHERE qrCode = :qrCode LIMIT 1")
    suspend fun findByQrCode(qrCode: String): StoreEntity?

    @Query("SELECT * FROM stores WHERE loginEmail = :email LIMIT 1")
    suspend fun findByLoginEmail(email: String): StoreEntity?

    @Query("SELECT * FROM stores WHERE id = :id")
    fun observeById(id: Long): Flow<StoreEntity?>

    @Query("SELECT * FROM stores ORDER BY storeName ASC")
    fun observeAll(): Flow<List<StoreEntity>>

    @Query("SELECT * FROM stores WHERE isActive = 1 ORDER BY storeName ASC")
    fun observeActive(): Flow<List<StoreEntity>>

    /**
     * A deactivated store keeps its row and drops out of observeActive only.
     */
    @Query("UPDATE stores SET isActive = :active WHERE id = :storeId")
    suspend fun setActive(storeId: Long, active: Boolean)

    /** Sets the receivables of a store to [amount]. */
    @Query("UPDATE stores SET piutangValue = :amount WHERE id = :storeId")
    suspend fun setPiutang(storeId: Long, amount: Long)

    /** Adjusts receivables by [delta]. */
    @Query("UPDATE stores SET piutangValue = piutangValue + :delta WHERE id = :storeId")
    suspend fun addPiutang(storeId: Long, delta: Long)

    /**
     * Overwrites lastStockUpdate with the given label text. A storeId with no row updates nothing.
     */
    @Query("UPDATE stores SET lastStockUpdate = :label WHERE id = :storeId")
    suspend fun touchLastUpdate(storeId: Long, label: String)
}
