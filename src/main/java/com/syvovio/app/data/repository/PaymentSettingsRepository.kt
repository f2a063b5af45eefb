/*
 * Stores payment settings as one record in the DAO: observe streams it, ensureSeeded inserts a
 * default entity, and each update reads the current record, copies in the new fields and upserts
 * it.
 */
package com.syvovio.app.data.repository

import com.syvovio.app.data.local.dao.PaymentSettingsDao
import com.syvovio.app.data.local.entity.PaymentSettingsEntity
import kotlinx.coroutines.flow.Flow

/**
 * Repository konfigurasi metode pembayaran.
 */
class PaymentSettingsRepository(
    private val dao: PaymentSettingsDao,
) {
    fun observe(): Flow<PaymentSettingsEntity?> = dao.observe()

    suspend fun ensureSeeded() {
        // A default is written only when nothing is stored, so repeated calls keep existing
        // settings.
        if (dao.get() == null) {
            dao.upsert(PaymentSettingsEntity())
        }
    }

    suspend fun updateBank(bankName: String, accountNumber: String, accountHolder: String) {
        // Falling back to a default lets updates work even before ensureSeeded has run.
        val current = dao.get() ?: PaymentSettingsEntity()
        dao.upsert(
            current.copy(
                bankName = bankName.trim(),
                bankAccountNumber = accountNumber.trim(),
                bankAccountHolder = accountHolder.trim(),
            ),
        )
    }

    suspend fun updateQris(uri: String?) {
        val current = dao.get() ?: PaymentSettingsEntity()
        // A null uri is written as given and replaces any stored QRIS image URI.
        dao.upsert(current.copy(qrisImageUri = uri))
    }
}
