/*
 * Manages products and guards their removal. A product referenced by any consignment or collection
 * record cannot be deleted. setActive changes its active flag without removing the row.
 */
package com.syvovio.app.data.repository

import com.syvovio.app.data.local.dao.CollectionDao
import com.syvovio.app.data.local.dao.ConsignmentDao
import com.syvovio.app.data.local.dao.ProductDao
import com.syvovio.app.data.local.entity.ProductEntity
import kotlinx.coroutines.flow.Flow

class ProductRepository(
    private val productDao: ProductDao,
    private val consignmentDao: ConsignmentDao,
    private val collectionDao: CollectionDao,
) {
    fun observeAll(): Flow<List<ProductEntity>> = productDao.observeAll()
    fun observeActive(): Flow<List<ProductEntity>> = productDao.observeActive()

    suspend fun saveProduct(
        id: Long?,
        name: String,
        sku: String,
        price: Long,
        icon: String?,
        photoUri: String?,
        isActive: Boolean = true,
    ): Long {
        // A null id means a new product, and the DAO's insert result is returned as its id. A
        // missing icon defaults to the package emoji.
        if (id == null) {
            return productDao.insert(
                ProductEntity(
                    name = name,
                    sku = sku,
                    price = price,
                    icon = icon ?: "📦",
                    photoUri = photoUri,
                ),
            )
        }

        // An unknown id writes nothing and returns the given id. On update, a null icon keeps the
        // current one, while a null photoUri clears the photo.
        val existing = productDao.getById(id) ?: return id
        productDao.update(
            existing.copy(
                name = name,
                sku = sku,
                price = price,
                icon = icon ?: existing.icon,
                photoUri = photoUri,
                isActive = isActive,
            ),
        )
        return id
    }

    /**
     * Checks consignments first and stops there, so collections are counted only when no
     * consignment references the product.
     */
    suspend fun hasTransactions(productId: Long): Boolean {
        if (consignmentDao.countByProduct(productId) > 0) return true
        if (collectionDao.countByProduct(productId) > 0) return true
        return false
    }

    suspend fun delete(product: ProductEntity): Boolean {
        // Returns false without touching the product when it has transactions; true means the row
        // was passed to the DAO for deletion.
        if (hasTransactions(product.id)) return false
        productDao.delete(product)
        return true
    }

    suspend fun setActive(productId: Long, active: Boolean) {
        productDao.setActive(productId, active)
    }
}
