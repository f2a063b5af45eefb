/*
 * Stores collections and their item rows, which link to a collection through collectionId. Both
 * are read back one-shot by id, or as Flows per store or overall, newest collectedAt first.
 * Canceling sets a flag and keeps every row in place.
 */
package com.syvovio.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.syvovio.app.data.local.entity.CollectionEntity
import com.syvovio.app.data.local.entity.CollectionItemEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface CollectionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(collection: CollectionEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertItems(items: List<CollectionItemEntity>)

    @Query("SELECT * FROM collections WHERE id = :id")
    suspend fun getById(id: Long): CollectionEntity?

    @Query("SELECT * FROM collection_items WHERE collectionId = :collectionId")
    suspend fun getItems(collectionId: Long): List<CollectionItemEntity>

    /**
     * This Flow re-emits whenever the collections table changes, so a new insert or a setCanceled
     * call shows up without a refresh.
     */
    @Query("SELECT * FROM collections WHERE storeId = :storeId ORDER BY collectedAt DESC")
    fun observeByStore(storeId: Long): Flow<List<CollectionEntity>>

    @Query("SELECT * FROM collections ORDER BY collectedAt DESC")
    fun observeAll(): Flow<List<CollectionEntity>>

    @Query("SELECT COUNT(*) FROM collections WHERE storeId = :storeId")
    suspend fun countByStore(storeId: Long): Int

    /** Number of collections that include the product. */
    @Query(
        """
        SELECT COUNT(*) FROM collections c
        INNER JOIN collection_items ci ON ci.collectionId = c.id
        WHERE ci.productId = :productId
        """,
    )
    /**
     * Each joined item row counts, and isCanceled is not checked. Example: one collection listing
     * the product on two item rows gives 2.
     */
    suspend fun countByProduct(productId: Long): Int

    /**
     * Neither the collection nor its items are deleted. An id with no row updates nothing and
     * raises no error.
     */
    @Query("UPDATE collections SET isCanceled = 1 WHERE id = :id")
    suspend fun setCanceled(id: Long)
}
