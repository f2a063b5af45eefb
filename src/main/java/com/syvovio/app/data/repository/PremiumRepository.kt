/*
 * Tracks this device's premium state by calling the voucher API and copying its answers into a
 * locally stored status row. Every API call is keyed by deviceId(). That ID prefers the platform
 * ANDROID_ID and otherwise uses a random UUID kept in private preferences. checkDevicePremium,
 * createSubscription and activateWithProof each return the raw JSON response and write the DAO
 * only when that response reports success. snapshotStatus and restoreStatus let a caller save the
 * stored row and put it back later.
 */
package com.syvovio.app.data.repository

import android.content.Context
import android.net.Uri
import android.provider.Settings
import com.syvovio.app.data.local.dao.PremiumStatusDao
import com.syvovio.app.data.local.entity.PremiumStatusEntity
import com.syvovio.app.util.VoucherApiClient
import kotlinx.coroutines.flow.Flow
import org.json.JSONObject

class PremiumRepository(
    private val dao: PremiumStatusDao,
    private val appContext: Context,
) {
    fun observeStatus(): Flow<PremiumStatusEntity?> = dao.observe()
    suspend fun getStatus(): PremiumStatusEntity? = dao.get()

    /**
     * Returns a stable per-device key; the random ID is generated once and then read back from
     * preferences on each later call.
     */
    fun deviceId(): String {
        val androidId = Settings.Secure.getString(
            appContext.contentResolver,
            Settings.Secure.ANDROID_ID,
        )
        // Fall back to a stored random ID when ANDROID_ID is missing or a known shared value.
        if (!androidId.isNullOrBlank() && androidId != "9774d56d682e549c") return androidId

        val sp = appContext.getSharedPreferences("premium_device_id", Context.MODE_PRIVATE)
        val existing = sp.getString("uuid", null)
        if (existing != null) return existing

        val uuid = java.util.UUID.randomUUID().toString()
        // apply() writes to disk in the background, but the in-memory preferences hold the value
        // at once, so an immediate second call returns the same UUID.
        sp.edit().putString("uuid", uuid).apply()
        return uuid
    }

    suspend fun pricing(validFrom: String? = null, validTo: String? = null): JSONObject {
        return VoucherApiClient.pricing(appContext, validFrom, validTo)
    }

    /**
     * A failed call returns early and leaves the stored row untouched; otherwise the row is
     * replaced with the server's view of this device.
     */
    suspend fun checkDevicePremium(): JSONObject {
        val res = VoucherApiClient.check(appContext, deviceId())
        if (!res.optBoolean("success")) {
            return res
        }

        // The device is premium only when both is_premium and valid are true; a missing key reads
        // as false.
        val active =
            res.optBoolean("is_premium") &&
                res.optBoolean("valid")
        val reasonTop = res.optString("reason")
        val reasonVoucher = res.optString("voucher_reason")
        // Uses the first non-blank reason: top-level reason, then voucher_reason, else
        // NOT_REGISTERED. For example, reason "" with voucher_reason "EXPIRED" stores
        // voucherStatus "expired".
        val reason = when {
            reasonTop.isNotBlank() -> reasonTop
            reasonVoucher.isNotBlank() -> reasonVoucher
            else -> "NOT_REGISTERED"
        }
        val status = reason.lowercase()
        dao.upsert(
            PremiumStatusEntity(
                isPremium = active,
                deviceId = deviceId(),
                voucherStatus = status,
                validFrom = res.optString("valid_from").ifBlank { null },
                validTo = res.optString("valid_to").ifBlank { null },
                lastCheckedAt = System.currentTimeMillis(),
            ),
        )
        return res
    }

    suspend fun createSubscription(
        name: String?,
        email: String?,
        validTo: String,
        planType: String?
    ): JSONObject {

        val res = VoucherApiClient.create(
            appContext,
            deviceId(),
            validTo,
            name,
            email
        )

        // A new subscription is stored as not premium with status inactive; planType is kept only
        // in the local row and is not passed to the API.
        if (res.optBoolean("success")) {

            dao.upsert(
                PremiumStatusEntity(
                    isPremium = false,
                        deviceId = deviceId(),
                    voucherStatus = "inactive",
                    planType = planType,
                    validFrom = res.optString("valid_from").ifBlank { null },
                    validTo = res.optString("valid_to").ifBlank { null },
                    lastCheckedAt = System.currentTimeMillis(),
                ),
            )

        }

        return res
    }

    suspend fun activateWithProof(proofUri: Uri): JSONObject {
        val res = VoucherApiClient.activate(appContext, deviceId(), proofUri)
        if (!res.optBoolean("success")) {
            return res
        }

        // Creates a default row for this device when none exists. Otherwise every existing field
        // is kept, and only the status and check time change, marking activation as requested.
        val current = dao.get() ?: PremiumStatusEntity(
            deviceId = deviceId(),
        )
        dao.upsert(
            current.copy(
                voucherStatus = "request_activate",
                lastCheckedAt = System.currentTimeMillis(),
            ),
        )
        return res
    }

    suspend fun snapshotStatus(): PremiumStatusEntity? = dao.get()

    /**
     * A null snapshot leaves the stored row as it is.
     */
    suspend fun restoreStatus(status: PremiumStatusEntity?) {
        if (status != null) dao.upsert(status)
    }
}
