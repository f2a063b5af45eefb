/*
 * Holds the form state for a stepped onboarding flow and saves each step's entries as the user
 * moves forward. The UI edits the Compose-observable fields and calls next(), which starts a
 * repository save for the current step and then increments step. skipToEnd jumps to 5 without
 * saving anything. finish records completion in OnboardingPrefs and then runs the caller's
 * callback. Saves run as coroutines in viewModelScope, so step changes before they complete.
 */
package com.syvovio.app.ui.onboarding

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.penitip.mitra.inventory.PRODUK_ICON_OPTIONS
import com.syvovio.app.util.Formatters
import com.syvovio.app.util.OnboardingPrefs
import kotlinx.coroutines.launch

class OnboardingViewModel(
    private val container: AppContainer,
) : ViewModel() {

    // 1 bisnis, 2 toko, 3 produk, 4 bayar, 5 done
    var step by mutableStateOf(0)

    // bisnis
    var ownerName by mutableStateOf("")
    var alamat by mutableStateOf("")
    var kota by mutableStateOf("")
    var provinsi by mutableStateOf("")
    var npwp by mutableStateOf("")

    // toko
    var tokoName by mutableStateOf("")
    var tokoAlamat by mutableStateOf("")
    var tokoEmail by mutableStateOf("")
    var tokoAccountEnabled by mutableStateOf(false)
    var tokoPassword by mutableStateOf("")

    // produk
    var produkName by mutableStateOf("")
    var produkHarga by mutableStateOf("")  // raw digits
    var produkIcon by mutableStateOf(PRODUK_ICON_OPTIONS.first())

    /**
     * The SKU is recomputed from produkName on every read, so next() saves whatever it yields at
     * that moment.
     */
    val produkSku: String get() = Formatters.generateSku(produkName)

    // payment
    var bankName by mutableStateOf("")
    var bankAccountNumber by mutableStateOf("")
    var bankAccountHolder by mutableStateOf("")
    var qrisUri by mutableStateOf<String?>(null)

    fun next() {
        when (step) {
            1 -> {
                // Filling any one of owner name, alamat or NPWP triggers a save. Kota or provinsi
                // alone do not, and email is always sent empty.
                if (ownerName.isNotBlank() || alamat.isNotBlank() || npwp.isNotBlank()) {
                    viewModelScope.launch {
                        container.profileRepository.updateBusinessInfo(
                            name = ownerName.trim(),
                            email = "",
                            alamat = alamat.trim(),
                            kota = kota.trim(),
                            provinsi = provinsi.trim(),
                            npwp = npwp.trim(),
                        )
                    }
                }
            }
            2 -> {
                // Nothing is saved while the store name is blank, even if other store fields are
                // filled.
                if (tokoName.isNotBlank()) {
                    viewModelScope.launch {
                        // A blank tokoPassword is passed as null through ifBlank.
                        container.storeRepository.saveStore(
                            id = null,
                            name = tokoName.trim(),
                            alamat = tokoAlamat.trim(),
                            email = tokoEmail.trim(),
                            accountEnabled = tokoAccountEnabled,
                            newPassword = tokoPassword.ifBlank { null },
                        )
                    }
                }
            }
            3 -> {
                if (produkName.isNotBlank()) {
                    viewModelScope.launch {
                        // The price comes from toLongOrNull, so empty, formatted or overflowing
                        // input such as "1.000" is saved as 0.
                        container.productRepository.saveProduct(
                            id = null,
                            name = produkName.trim(),
                            sku = produkSku,
                            price = produkHarga.toLongOrNull() ?: 0L,
                            icon = produkIcon,
                            photoUri = null,
                        )
                    }
                }
            }
            4 -> {
                // bankSave is the Job of the bank write, or null when both bank name and account
                // number are blank. A holder name alone does not trigger a save.
                val bankSave = if (bankAccountNumber.isNotBlank() || bankName.isNotBlank()) {
                    viewModelScope.launch {
                        container.paymentSettingsRepository.updateBank(
                            bankName = bankName.trim(),
                            accountNumber = bankAccountNumber.trim(),
                            accountHolder = bankAccountHolder.trim(),
                        )
                    }
                } else null
                // QRIS is saved whether or not the bank fields were, after them: both rewrite the one row.
                qrisUri?.let { uri ->
                    viewModelScope.launch {
                        // With no bank write, join is skipped and QRIS is written at once.
                        bankSave?.join()
                        container.paymentSettingsRepository.updateQris(uri)
                    }
                }
            }
        }
        // This runs for every step value, so step 0 moves to 1 with no save, and calls at 5 or
        // later keep counting up.
        step += 1
    }

    /**
     * Any unsaved entries from the remaining steps are dropped.
     */
    fun skipToEnd() { step = 5 }

    fun finish(context: Context, onDone: () -> Unit) {
        // The completion flag is written before onDone runs.
        OnboardingPrefs.markDone(context)
        onDone()
    }
}
