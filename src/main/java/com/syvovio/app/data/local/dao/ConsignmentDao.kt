/*
 * Persists consignments and their item rows, linked by consignmentId. It serves them by id, QR
 * code, store or overall, either as suspend reads or as Flows that re-emit when their table
 * changes. Status changes go through updateStatus or a full update. The counting queries compare
 * status with the literal texts 'ACTIVE' and 'OVERDUE', which match only because Converters stores
 * ConsignmentStatus by name. Voided consignments stay in the table and are filtered by isVoided
 * wherever a count should exclude them.
 */
package com.syvovio.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.syvovio.app.data.local.entity.ConsignmentEntity
import com.syvovio.app.data.local.entity.ConsignmentItemEntity
import com.syvovio.app.data.local.entity.ConsignmentStatus
import kotlinx.coroutines.flow.Flow

@Dao
interface ConsignmentDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(consignment: ConsignmentEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertItems(items: List<ConsignmentItemEntity>)

    /**
     * Update matches rows by primary key. An entity whose id is not in the table changes nothing.
     */
    @Update
    suspend fun update(consignment: ConsignmentEntity)

    @Update
    suspend fun updateItem(item: ConsignmentItemEntity)

    @Update
    suspend fun updateItems(items: List<ConsignmentItemEntity>)

    @Query("SELECT * FROM consignments WHERE id = :id")
    suspend fun getById(id: Long): ConsignmentEntity?

    @Query("SELECT * FROM consignments WHERE id = :id")
    fun observeById(id: Long): Flow<ConsignmentEntity?>

    @Query("SELECT * FROM consignment_items WHERE consignmentId = :consignmentId")
    suspend fun getItems(consignmentId: Long): List<ConsignmentItemEntity>

    @Query("SELECT * FROM consignment_items WHERE consignmentId = :consignmentId")
    fun observeItems(consignmentId: Long): Flow<List<ConsignmentItemEntity>>

    @Query("SELECT * FROM consignments WHERE storeId = :storeId ORDER BY sentAt DESC")
    fun observeByStore(storeId: Long): Flow<List<ConsignmentEntity>>

    /**
     * LIMIT 1 returns a single row even if several consignments share the code, and with no ORDER
     * BY nothing fixes which one.
     */
    @Query("SELECT * FROM consignments WHERE qrCode = :qrCode LIMIT 1")
    suspend fun getByQrCode(qrCode: String): ConsignmentEntity?

    /** Counts non-voided consignments referencing a product. */
    @Query(
        """
        SELECT COUNT(*) FROM consignments c
        INNER JOIN consignment_items ci ON ci.consignmentId = c.id
        WHERE c.isVoided = 0 AND ci.productId = :productId
        """,
    )
    /**
     * Each joined item row counts. Example: one non-voided consignment holding the product on two
     * item rows gives 2.
     */
    suspend fun countByProduct(productId: Long): Int

    /**
     * The status argument is bound as its enum name through Converters, the same text that count
     * and countByStore compare against.
     */
    @Query("UPDATE consignments SET status = :status WHERE id = :id")
    suspend fun updateStatus(id: Long, status: ConsignmentStatus)

    @Query("SELECT * FROM consignments ORDER BY sentAt DESC")
    fun observeAll(): Flow<List<ConsignmentEntity>>

    // Non-voided consignments that are still active or overdue.
    @Query("SELECT COUNT(*) FROM consignments WHERE isVoided = 0 AND status IN ('ACTIVE', 'OVERDUE')")
    suspend fun count(): Int

    /**
     * Example: a store with one ACTIVE, one OVERDUE and one voided ACTIVE consignment gives 2.
     */
    @Query("SELECT COUNT(*) FROM consignments WHERE storeId = :storeId AND isVoided = 0 AND status IN ('ACTIVE', 'OVERDUE')")
    suspend fun countByStore(storeId: Long): Int
}
