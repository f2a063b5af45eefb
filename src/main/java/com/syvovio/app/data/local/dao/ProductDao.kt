/*
 * Creates, edits and deletes products and lists them by productName. setActive toggles the
 * isActive flag that observeActive filters on, so a deactivated product drops out of that list but
 * stays stored.
 */
package com.syvovio.app.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.syvovio.app.data.local.entity.ProductEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ProductDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(product: ProductEntity): Long

    @Update
    suspend fun update(product: ProductEntity)

    /**
     * Removes the row matching the entity's primary key. The entity's other fields play no part in
     * the match.
     */
    @Delete
    suspend fun delete(product: ProductEntity)

    @Query("SELECT * FROM products WHERE id = :id")
    suspend fun getById(id: Long): ProductEntity?

    @Query("SELECT * FROM products ORDER BY productName ASC")
    fun observeAll(): Flow<List<ProductEntity>>

    @Query("SELECT * FROM products WHERE isActive = 1 ORDER BY productName ASC")
    fun observeActive(): Flow<List<ProductEntity>>

    /**
     * Room binds the Boolean as 1 or 0, which matches the isActive = 1 filter in observeActive.
     */
    @Query("UPDATE products SET isActive = :active WHERE id = :productId")
    suspend fun setActive(productId: Long, active: Boolean)
}
