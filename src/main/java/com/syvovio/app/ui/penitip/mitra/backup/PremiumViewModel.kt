package com.syvovio.app.ui.penitip.mitra.backup

import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvovio.app.data.local.entity.PremiumStatusEntity
import com.syvovio.app.data.repository.PremiumRepository
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * ViewModel for a mitra's premium subscription UI. Holds the local-cache `status` flow plus the
 * in-wizard transient state (pricing, payment info returned after register, errors, spinners).
 */
class PremiumViewModel(
    private val repo: PremiumRepository,
) : ViewModel() {

    /** Local-cache view of the subscription. */
    val status: StateFlow<PremiumStatusEntity?> = repo.observeStatus()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    // ---------------- Wizard state ----------------
    /** True while the purchase dialog is open. */
    var wizardOpen by mutableStateOf(false)
        private set

    /**
     * Wizard step:
     *   1 = pick plan + name + email (Pilih Paket)
     *   4 = payment instructions + upload bukti bayar (Petunjuk Pembayaran)
     *   5 = waiting for admin approval (Menunggu Persetujuan)
     */
    var step by mutableStateOf(1)
        private set

    var loading by mutableStateOf(false)
        private set
    var errorMessage: String? by mutableStateOf(null)
        private set

    // Form inputs the wizard collects.
    var planType by mutableStateOf("bulanan")
    var name by mutableStateOf("")
    var email by mutableStateOf("")
    /** The picked bukti-bayar image URI, sent by [submitProof]. */
    var proofUri: Uri? by mutableStateOf(null)

    /** Pricing fetched by [loadPricing]. */
    var pricingInfo: PricingInfo? by mutableStateOf(null)
        private set

    /** Payment details built after a successful registration. */
    var paymentInfo: PaymentInfo? by mutableStateOf(null)
        private set

    /** True while a device-premium check against the server is in flight. */
    var checkingStatus by mutableStateOf(true)
        private set

    /**
     * Set by [checkPreviousSubscription] when the server reports no active subscription
     * for this device. Reset to null at the start of every check.
     */
    var noSubscriptionFoundMessage: String? by mutableStateOf(null)
        private set

    /**
     * Locale.US keeps the digits ASCII whatever the device locale. The formatter is only used
     * inside viewModelScope coroutines, which run on the main dispatcher.
     */
    private val dateFmt = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    init {
        // Sync with the server's current state as soon as the ViewModel is created.
        revalidateNow()
    }

    /**
     * Checks the device's subscription on the server. When no active subscription is
     * reported, [noSubscriptionFoundMessage] gets a message describing the reason.
     */
    fun checkPreviousSubscription() {
        viewModelScope.launch {
            // checkingStatus is shared with revalidateNow, so when checks overlap, the first one
            // to finish clears it.
            checkingStatus = true
            noSubscriptionFoundMessage = null
            val out = repo.checkDevicePremium()
            checkingStatus = false
            // When the device is premium, noSubscriptionFoundMessage stays null after the reset
            // above.
            if (out.optBoolean("is_premium")) {
                return@launch
            }
            // No active subscription — build a reason-specific message.
            val reason = out.optString("reason").ifBlank { out.optString("voucher_reason") }
            noSubscriptionFoundMessage = when (reason) {
                "EXPIRED" -> "Langganan sebelumnya untuk perangkat ini sudah kedaluwarsa."
                "NOT_STARTED" -> "Langganan sudah disetujui, menunggu tanggal mulainya tiba."
                "INACTIVE" -> "Ada pendaftaran, tapi belum bayar — cek status di bawah."
                "REQUEST_ACTIVATE" -> "Bukti pembayaran sudah dikirim, sedang menunggu admin — cek status di bawah."
                "NOT_REGISTERED" -> "Belum ada langganan terdaftar untuk perangkat ini."
                else -> out.optString("message").ifBlank {
                    out.optString("error", "Tidak ditemukan langganan aktif untuk perangkat ini.")
                }
            }
        }
    }

    /**
     * Revalidates the device's premium state against the server. Sets [checkingStatus]
     * true for the duration and closes the wizard if the device turns out to be premium.
     */
    fun revalidateNow() {
        viewModelScope.launch {
            checkingStatus = true
            val out = repo.checkDevicePremium()
            checkingStatus = false
            // The wizard is only closed here, never opened, so a premium result while it is closed
            // changes nothing.
            if (wizardOpen && out.optBoolean("is_premium")) {
                wizardOpen = false
            }
        }
    }

    /**
     * Open the purchase wizard at the step matching the cached voucher status:
     *   - `inactive` → Petunjuk Pembayaran (step 4)
     *   - `request_activate` → Menunggu Persetujuan (step 5)
     *   - anything else → Pilih Paket (step 1), which also loads pricing
     */
    fun openWizard() {
        wizardOpen = true
        errorMessage = null

        // A null status (cache not loaded yet, or no row) opens at step 1.
        val currentVoucherStatus = status.value?.voucherStatus
        step = when (currentVoucherStatus) {
            "inactive" -> 4
            "request_activate" -> 5
            else -> 1
        }
        // Pricing is fetched only for step 1. If submitRegister runs before it arrives, the bank
        // fields fall back to "-" and the deadline falls back to 3 days.
        if (step == 1) loadPricing()
    }

    fun closeWizard() {
        wizardOpen = false
    }

    fun goToStep(target: Int) {
        errorMessage = null
        step = target
    }

    fun loadPricing() {
        viewModelScope.launch {
            loading = true
            val out = repo.pricing()
            loading = false
            if (out.optBoolean("success")) {
                pricingInfo = PricingInfo(
                    monthlyFormatted = out.optString("monthly_price_formatted", "-"),
                    yearlyFormatted = out.optString("yearly_price_formatted", "-"),
                    yearlyDiscountPct = out.optInt("yearly_discount_pct", 0),
                    bankName = out.optString("bank_name", "-"),
                    accountName = out.optString("account_name", "-"),
                    accountNumber = out.optString("account_number", "-"),
                    transferDeadlineDays = out.optInt("transfer_deadline_days", 3),
                )
            } else {
                // The fallback text is used only when the response has no "error" key.
                errorMessage = out.optString("error", "Gagal mengambil info harga langganan.")
            }
        }
    }

    /**
     * Compute the inclusive last day of the subscription, counted from now:
     * `now + 1 month - 1 day` for bulanan or `now + 1 year - 1 day` for tahunan.
     */
    fun computeEndDateMillis(): Long {
        val cal = Calendar.getInstance()
        // Any planType other than "tahunan" is priced as one month.
        if (planType == "tahunan") cal.add(Calendar.YEAR, 1) else cal.add(Calendar.MONTH, 1)
        // Calendar clamps a month or year add to the target month's length, so starting on the
        // 31st, a bulanan plan first lands on the next month's last day and then ends the day
        // before. From the 10th, it ends on the 9th of the next month.
        cal.add(Calendar.DAY_OF_YEAR, -1)
        return cal.timeInMillis
    }

    // ---------------- Transitions ----------------

    fun submitRegister() {
        viewModelScope.launch {
            loading = true
            errorMessage = null
            // The end date is computed when the user submits, from the planType selected at that
            // moment.
            val endDate = dateFmt.format(Date(computeEndDateMillis()))
            val out: JSONObject =
                repo.createSubscription(name.trim(), email.trim(), endDate, planType)
            loading = false
            if (out.optBoolean("success")) {
                // Amount and price detail come from the server's response; the transfer
                // details come from the pricing fetch.
                paymentInfo = PaymentInfo(
                    amountFormatted = out.optString("amount_formatted", "-"),
                    priceDetail = out.optString("price_detail", ""),
                    bankName = pricingInfo?.bankName ?: "-",
                    accountName = pricingInfo?.accountName ?: "-",
                    accountNumber = pricingInfo?.accountNumber ?: "-",
                    transferDeadlineDays = pricingInfo?.transferDeadlineDays ?: 3,
                )
                // Step 4 shows the paymentInfo just built.
                step = 4
            } else {
                errorMessage = out.optString("error", "Gagal mendaftarkan langganan.")
            }
        }
    }

    fun submitProof() {
        // Copying to a local lets the null check smart-cast it and keeps the upload on the URI
        // picked now, even if proofUri changes during the request.
        val localUri = proofUri
        if (localUri == null) {
            errorMessage = "Pilih foto bukti pembayaran dulu."
            return
        }
        viewModelScope.launch {
            loading = true
            errorMessage = null
            val out = repo.activateWithProof(localUri)
            loading = false
            // code is read before the success check because it is only consulted when success is
            // false.
            val code = out.optString("code")
            if (out.optBoolean("success")) {
                step = 5
                // If the server already reports premium, this revalidation also closes the wizard.
                revalidateNow()
            } else if (code == "DEVICE_NOT_REGISTERED") {
                // The server has no registration for this device; the user must register again.
                errorMessage = "Pendaftaran untuk perangkat ini tidak ditemukan di server. " +
                    "Silakan ulangi dari Pilih Paket."
            } else if (code == "EXPIRED") {
                errorMessage = "Periode langganan sudah kedaluwarsa saat proses ini berlangsung. " +
                    "Silakan daftar ulang dari Pilih Paket."
            } else if (code == "ALREADY_ACTIVE") {
                // Subscription is already active: refresh the state and close the wizard.
                revalidateNow()
                // revalidateNow runs asynchronously, so the wizard closes before that check
                // returns.
                wizardOpen = false
            } else {
                // Show the server's `message` (or `error` fallback), plus the
                // `_debug_client_sent` diagnostics on a separate line when present.
                val serverMsg = out.optString("message").ifBlank { null }
                    ?: out.optString("error", "Gagal mengirim bukti pembayaran.")
                val debugSent = out.optString("_debug_client_sent").ifBlank { null }
                // Diagnostics go after a blank line so they stay separate from the server message.
                errorMessage = if (debugSent != null) "$serverMsg\n\n[Diagnostik] $debugSent"
                    else serverMsg
            }
        }
    }

    fun dismissError() { errorMessage = null }
}

const val PREMIUM_STEP_PAKET = 1
const val PREMIUM_STEP_TANGGAL = 2
const val PREMIUM_STEP_REGISTER = 3
const val PREMIUM_STEP_UPLOAD_BUKTI = 4
const val PREMIUM_STEP_MENUNGGU_ADMIN = 5

/**
 * Titles follow step order 1 to 5, so step n matches index n - 1.
 */
internal val PREMIUM_WIZARD_TITLES = listOf(
    "Pilih Paket",
    "Pilih Tanggal",
    "Register",
    "Upload Bukti",
    "Menunggu Admin",
)
