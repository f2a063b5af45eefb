/*
 * Draws the backup screen: export of local data to a ZIP file, restore from a chosen backup file,
 * and the Premium subscription section with its step-by-step sheet. Two view models share the
 * work. BackupViewModel runs export and import and exposes the profile for the last-backup time.
 * PremiumViewModel owns the subscription status and the wizard's step, inputs, loading and error
 * flags. The screen only launches system file pickers and passes their URIs on, and the wizard
 * changes step only through PremiumViewModel calls.
 */
package com.syvovio.app.ui.penitip.mitra.backup

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.components.BadgeTone
import com.syvovio.app.ui.components.Eyebrow
import com.syvovio.app.ui.components.ListRow
import com.syvovio.app.ui.components.PrimaryButton
import com.syvovio.app.ui.components.ScreenTitle
import com.syvovio.app.ui.components.SecondaryButton
import com.syvovio.app.ui.components.SectionLabel
import com.syvovio.app.ui.components.StatusBadge
import com.syvovio.app.ui.components.UploadBox
import com.syvovio.app.ui.components.vmFactory
import com.syvovio.app.ui.theme.green
import com.syvovio.app.ui.theme.inkSoft
import com.syvovio.app.ui.theme.paper
import com.syvovio.app.ui.theme.stamp
import com.syvovio.app.util.Formatters

/**
 * Backup File: export seluruh data lokal ke file ZIP, restore dari file backup, dan langganan
 * Premium (wizard 5 langkah).
 */
@Composable
fun BackupScreen(container: AppContainer, onBack: () -> Unit) {
    // Both view models are created through vmFactory and scoped to the current
    // ViewModelStoreOwner, so their flags and inputs survive recomposition and configuration
    // changes while that owner lives.
    val vm: BackupViewModel = viewModel(factory = vmFactory { BackupViewModel(container.profileRepository) })
    val premiumVm: PremiumViewModel = viewModel(factory = vmFactory { PremiumViewModel(container.premiumRepository) })
    val profile by vm.profile.collectAsStateWithLifecycle()
    val premium by premiumVm.status.collectAsStateWithLifecycle()

    // A cancelled picker returns null and nothing happens.
    val exportLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/zip")) { uri ->
        if (uri != null) vm.exportTo(uri)
    }
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) vm.importFrom(uri)
    }

    Column(
        Modifier.fillMaxSize().background(paper).padding(horizontal = 20.dp).verticalScroll(rememberScrollState()),
    ) {
        Spacer(Modifier.height(16.dp))
        Eyebrow("Master Data")
        ScreenTitle("Backup File")
        SecondaryButton("← Kembali ke Mitra", onClick = onBack)

        SectionLabel("Export Data")
        Text(
            "Simpan seluruh data lokal (toko, produk, titipan, collect, stok, pengaturan) beserta " +
                "foto bukti ke satu file ZIP.",
            color = inkSoft, fontSize = 11.5.sp, modifier = Modifier.padding(bottom = 10.dp),
        )
        // This line shows only once the profile has loaded and holds a last-backup time.
        profile?.lastBackupAt?.let {
            Text("Backup terakhir: ${Formatters.dateTime(it)}", color = inkSoft, fontSize = 11.sp,
                modifier = Modifier.padding(bottom = 8.dp))
        }
        // The suggested name only pre-fills the system save dialog and the user may change it.
        // Export starts only after a location is picked.
        PrimaryButton("Export ke File", onClick = { exportLauncher.launch(vm.suggestedFileName()) })
        // Success and error come from view-model properties that are read on each recomposition.
        if (vm.exportDone) Text("✓ Backup berhasil disimpan.", color = green, fontSize = 12.sp)
        vm.exportError?.let { Text(it, color = stamp, fontSize = 12.sp) }

        SectionLabel("Restore Data")
        Text(
            "Pulihkan dari file backup (.zip atau .json). Seluruh data lokal diganti dengan isi backup.",
            color = inkSoft, fontSize = 11.5.sp, modifier = Modifier.padding(bottom = 10.dp),
        )
        // Besides ZIP and JSON, octet-stream is accepted so that backup files whose type the
        // provider reports only as generic binary can still be picked.
        SecondaryButton("Pilih File Backup", onClick = {
            importLauncher.launch(arrayOf("application/zip", "application/json", "application/octet-stream"))
        })
        if (vm.importDone) Text("✓ Data berhasil dipulihkan.", color = green, fontSize = 12.sp)
        vm.importError?.let { Text(it, color = stamp, fontSize = 12.sp) }

        SectionLabel("Premium")
        // An "inactive" or "request_activate" voucherStatus takes priority over the end date. Any
        // other status shows validTo when it is present, and nothing at all while premium is null.
        // For example, "request_activate" shows the waiting-for-admin text even when validTo is
        // set.
        ListRow(
            title = if (premium?.isPremium == true) "⭐ Premium aktif" else "Premium belum aktif",
            subtitle = when (premium?.voucherStatus) {
                "inactive" -> "Terdaftar, menunggu pembayaran"
                "request_activate" -> "Bukti bayar terkirim, menunggu persetujuan admin"
                else -> premium?.validTo?.let { "Berlaku sampai $it" }
            },
            detail = if (premiumVm.checkingStatus) "Memeriksa status langganan..." else null,
            modifier = Modifier.padding(bottom = 8.dp),
        )
        // The sheet at the bottom of this screen shows whenever wizardOpen is true.
        PrimaryButton("Berlangganan Premium", onClick = premiumVm::openWizard)
        // The button is disabled while a check is running, so repeated taps cannot start
        // overlapping checks.
        SecondaryButton(
            "Cek Langganan Sebelumnya",
            onClick = premiumVm::checkPreviousSubscription,
            enabled = !premiumVm.checkingStatus,
        )
        premiumVm.noSubscriptionFoundMessage?.let { Text(it, color = stamp, fontSize = 12.sp) }
        Spacer(Modifier.height(20.dp))
    }

    // The sheet is composed only while wizardOpen is true. skipPartiallyExpanded opens it at full
    // height, and a swipe down or an outside tap calls closeWizard, which must clear the flag for
    // the sheet to go away.
    if (premiumVm.wizardOpen) {
        ModalBottomSheet(
            onDismissRequest = premiumVm::closeWizard,
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        ) {
            PremiumWizard(premiumVm)
        }
    }
}

@Composable
private fun PremiumWizard(vm: PremiumViewModel) {
    // Image picker for the payment proof; the picked URI is what submitProof uploads.
    val proofLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) vm.proofUri = uri
    }
    Column(Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 24.dp)) {
        // step is 1-based here: the counter reads step out of the number of titles, and the title
        // index is step - 1. Step 1 shows the first title, and step 0 would throw.
        Eyebrow("Langkah ${vm.step} dari ${PREMIUM_WIZARD_TITLES.size}")
        ScreenTitle(PREMIUM_WIZARD_TITLES[vm.step - 1])
        if (vm.loading) Text("Memuat...", color = inkSoft, fontSize = 12.sp)
        // The error sits above the step content with a button that clears it; it does not disable
        // the step's buttons.
        vm.errorMessage?.let {
            Text(it, color = stamp, fontSize = 12.sp)
            TextButton(onClick = vm::dismissError) { Text("Tutup pesan") }
        }
        Spacer(Modifier.height(8.dp))
        when (vm.step) {
            PREMIUM_STEP_PAKET -> {
                val pricing = vm.pricingInfo
                // Prices show "-" until pricingInfo loads. The chosen plan is held as the exact
                // string "bulanan" or "tahunan", and only these values make a checkmark appear.
                PlanRow("Bulanan", pricing?.monthlyFormatted ?: "-", null, vm.planType == "bulanan") {
                    vm.planType = "bulanan"
                }
                // The savings note appears only for a positive discount: 20 gives "Hemat 20%",
                // while 0 or null gives none.
                PlanRow(
                    "Tahunan", pricing?.yearlyFormatted ?: "-",
                    pricing?.yearlyDiscountPct?.takeIf { it > 0 }?.let { "Hemat $it%" },
                    vm.planType == "tahunan",
                ) { vm.planType = "tahunan" }
                PrimaryButton("Lanjut", onClick = { vm.goToStep(PREMIUM_STEP_TANGGAL) })
            }
            PREMIUM_STEP_TANGGAL -> {
                // The start date is the current time, read again on every recomposition; the end
                // date comes from computeEndDateMillis.
                ListRow(
                    title = "Paket ${vm.planType}",
                    subtitle = "Mulai: ${Formatters.date(System.currentTimeMillis())}",
                    detail = "Berakhir: ${Formatters.date(vm.computeEndDateMillis())}",
                    modifier = Modifier.padding(bottom = 8.dp),
                )
                PrimaryButton("Lanjut", onClick = { vm.goToStep(PREMIUM_STEP_REGISTER) })
                SecondaryButton("← Kembali", onClick = { vm.goToStep(PREMIUM_STEP_PAKET) })
            }
            PREMIUM_STEP_REGISTER -> {
                OutlinedTextField(vm.name, { vm.name = it }, label = { Text("Nama") }, modifier = Modifier.fillMaxWidth())
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(
                    vm.email, { vm.email = it }, label = { Text("Email") }, modifier = Modifier.fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                )
                Spacer(Modifier.height(12.dp))
                // Disabled while loading, so repeated taps cannot register twice. Any step change
                // after registering is left to submitRegister.
                PrimaryButton("Daftar", onClick = vm::submitRegister, enabled = !vm.loading)
                SecondaryButton("← Kembali", onClick = { vm.goToStep(PREMIUM_STEP_TANGGAL) })
            }
            PREMIUM_STEP_UPLOAD_BUKTI -> {
                // Blank parts are dropped before joining, so an empty priceDetail leaves only the
                // deadline part, which always has text.
                vm.paymentInfo?.let { info ->
                    ListRow(
                        title = "Transfer ${info.amountFormatted}",
                        subtitle = "${info.bankName} · ${info.accountNumber} a.n. ${info.accountName}",
                        detail = listOf(info.priceDetail, "Batas transfer ${info.transferDeadlineDays} hari")
                            .filter { it.isNotBlank() }.joinToString(" · "),
                        modifier = Modifier.padding(bottom = 8.dp),
                    )
                }
                UploadBox(
                    if (vm.proofUri == null) "Pilih Foto Bukti Pembayaran" else "✓ Foto bukti dipilih — ganti",
                    onClick = { proofLauncher.launch("image/*") },
                )
                Spacer(Modifier.height(12.dp))
                // Disabled while loading, so repeated taps cannot send the proof more than once.
                // submitProof reads the URI that proofLauncher stored in proofUri.
                PrimaryButton("Kirim Bukti Pembayaran", onClick = vm::submitProof, enabled = !vm.loading)
            }
            PREMIUM_STEP_MENUNGGU_ADMIN -> {
                Text(
                    "Bukti pembayaran sudah dikirim. Premium aktif setelah admin menyetujuinya.",
                    color = inkSoft, fontSize = 12.sp, modifier = Modifier.padding(bottom = 10.dp),
                )
                // Disabled while a status check is already running.
                PrimaryButton("Cek Status Sekarang", onClick = vm::revalidateNow, enabled = !vm.checkingStatus)
            }
        }
        // This button shows on every step, outside the step content, and closes the sheet the same
        // way dismissing it does.
        SecondaryButton("Tutup", onClick = vm::closeWizard)
    }
}

@Composable
private fun PlanRow(title: String, price: String, note: String?, selected: Boolean, onClick: () -> Unit) {
    // The whole row picks the plan, and the trailing badge marks the plan that is currently
    // chosen.
    ListRow(
        title = title, subtitle = price, detail = note, onClick = onClick,
        modifier = Modifier.padding(bottom = 8.dp),
    ) {
        if (selected) StatusBadge("✓ dipilih", BadgeTone.GREEN)
    }
}
