package com.syvovio.app.data.repository

import com.syvovio.app.data.local.dao.CollectionDao
import com.syvovio.app.data.local.dao.ConsignmentDao
import com.syvovio.app.data.local.dao.StoreDao
import com.syvovio.app.data.local.entity.StoreEntity
import kotlinx.coroutines.flow.Flow
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.UUID
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

class StoreRepository(
    private val storeDao: StoreDao,
    private val consignmentDao: ConsignmentDao,
    private val collectionDao: CollectionDao,
) {

    fun observeAll(): Flow<List<StoreEntity>> = storeDao.observeAll()
    fun observeActive(): Flow<List<StoreEntity>> = storeDao.observeActive()
    fun observeById(id: Long): Flow<StoreEntity?> = storeDao.observeById(id)

    suspend fun getById(id: Long): StoreEntity? = storeDao.getById(id)
    suspend fun getByQrCode(qrCode: String): StoreEntity? = storeDao.findByQrCode(qrCode)

    /**
     * Tambah toko baru (id == null) atau perbarui toko yang ada. Akun login opsional:
     * password di-hash PBKDF2 bergaram sebelum disimpan, tidak pernah disimpan sebagai plaintext.
     * @return id toko (baru atau lama).
     */
    suspend fun saveStore(
        id: Long?,
        name: String,
        alamat: String,
        email: String,
        accountEnabled: Boolean,
        newPassword: String?,
        isActive: Boolean = true,
    ): Long {
        val hashedPassword = newPassword?.takeIf { it.isNotBlank() }?.pbkdf2()
        return if (id == null) {
            val entity = StoreEntity(
                name = name,
                alamat = alamat,
                email = email,
                hasAccount = accountEnabled && hashedPassword != null,
                passwordHash = if (accountEnabled) hashedPassword else null,
                // QR/kode toko dibuat otomatis untuk toko baru.
                qrCode = "TK-" + UUID.randomUUID().toString().take(8).uppercase(),
            )
            storeDao.insert(entity)
        } else {
            val existing = storeDao.getById(id) ?: return id
            val updated = existing.copy(
                name = name,
                alamat = alamat,
                email = email,
                hasAccount = accountEnabled && (hashedPassword != null || existing.hasAccount),
                // Password lama dipertahankan jika field password dikosongkan saat edit.
                passwordHash = when {
                    !accountEnabled -> null
                    hashedPassword != null -> hashedPassword
                    else -> existing.passwordHash
                },
                isActive = isActive,
            )
            storeDao.update(updated)
            id
        }
    }

    /** Toko dianggap "sudah bertransaksi" bila punya minimal satu penitipan atau satu tagihan. */
    suspend fun hasTransactions(storeId: Long): Boolean =
        consignmentDao.countByStore(storeId) > 0 || collectionDao.countByStore(storeId) > 0

    /**
     * Hapus toko hanya bila belum pernah bertransaksi sama sekali.
     * @return true bila berhasil dihapus, false bila ditolak karena sudah ada transaksi.
     */
    suspend fun delete(store: StoreEntity): Boolean {
        if (hasTransactions(store.id)) return false
        storeDao.delete(store)
        return true
    }

    suspend fun setActive(storeId: Long, active: Boolean) {
        storeDao.setActive(storeId, active)
    }

    /**
     * Cek kredensial login sisi-toko. Mengembalikan [StoreEntity] bila cocok, null bila tidak.
     * Password yang diketik di-hash dengan garam dari hash yang tersimpan lalu dibandingkan; hash
     * SHA-256 lama (tanpa garam) tetap dikenali.
     */
    suspend fun login(email: String, password: String): StoreEntity? {
        val store = storeDao.findByLoginEmail(email) ?: return null
        val stored = store.passwordHash
        val typed = if (stored?.startsWith(PBKDF2_PREFIX) == true) password.pbkdf2(stored.split('$')[1]) else password.sha256()
        return if (stored == typed) store else null
    }

    suspend fun setPiutang(storeId: Long, amount: Long) {
        storeDao.setPiutang(storeId, amount)
    }

    suspend fun addPiutang(storeId: Long, delta: Long) {
        storeDao.addPiutang(storeId, delta)
    }

    suspend fun touchLastUpdate(storeId: Long, label: String) {
        storeDao.touchLastUpdate(storeId, label)
    }

    private fun String.sha256(): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(toByteArray(Charsets.UTF_8))
        return digest.toHex()
    }

    /** "pbkdf2$<salt>$<hash>" in hex; a new random salt unless the stored one is given. */
    private fun String.pbkdf2(saltHex: String = ByteArray(16).also(SecureRandom()::nextBytes).toHex()): String {
        val salt = saltHex.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        val spec = PBEKeySpec(toCharArray(), salt, PBKDF2_ITERATIONS, 256)
        // HmacSHA1: the SHA-256 variant needs API 26, and minSdk is 24.
        val hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).encoded
        return PBKDF2_PREFIX + saltHex + "$" + hash.toHex()
    }

    private fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }

    private companion object {
        const val PBKDF2_PREFIX = "pbkdf2$"
        const val PBKDF2_ITERATIONS = 120_000
    }
}
