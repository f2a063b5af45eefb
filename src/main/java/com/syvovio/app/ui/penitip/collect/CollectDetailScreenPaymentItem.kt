/*
 * Renders the payment step of the collect detail flow inside a lazy list item, reading and writing
 * state held on the view model. The selected method decides which panel is drawn. Transfer shows
 * the bank account, or a banner when no account number is set, then the unique code and the total
 * plus that code. QRIS shows a card with the code and the QRIS image. Both paths then share the
 * proof-photo upload, the confirm button and the back button, whose actions come from the caller
 * through onConfirm, onPrev and photoPicker.
 */
package com.syvovio.app.ui.penitip.collect

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvovio.app.data.local.entity.PaymentMethod
import com.syvovio.app.ui.components.BadgeTone
import com.syvovio.app.ui.components.ListRow
import com.syvovio.app.ui.components.PrimaryButton
import com.syvovio.app.ui.components.SecondaryButton
import com.syvovio.app.ui.components.SectionLabel
import com.syvovio.app.ui.components.StatCard
import com.syvovio.app.ui.components.StatusBadge
import com.syvovio.app.ui.components.UploadBox
import com.syvovio.app.ui.theme.inkSoft
import com.syvovio.app.util.Formatters

/** The payment step content (method toggle, transfer/QRIS panel, proof upload, confirm). */
@Suppress("FunctionName")
internal class CollectDetailScreenPaymentItem(
    private val vm: CollectDetailViewModel,
    private val total: Long,
    private val onConfirm: () -> Unit,
    private val onPrev: () -> Unit,
    private val photoPicker: ActivityResultLauncher<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        SectionLabel("Metode Pembayaran")
        // The toggle writes its selection straight into vm.method, which the branch below reads to
        // choose between the transfer and QRIS panels.
        MethodToggle(vm.method, { vm.method = it })
        Spacer(Modifier.height(10.dp))

        if (vm.method == PaymentMethod.TRANSFER) {
            // A null paymentSettings makes the whole chain null, so a missing settings object
            // falls to the banner just like a blank account number.
            if (!vm.paymentSettings?.bankAccountNumber.isNullOrBlank()) {
                ListRow("${vm.paymentSettings?.bankName} · ${vm.paymentSettings?.bankAccountNumber}", "a.n. ${vm.paymentSettings?.bankAccountHolder}", modifier = Modifier.padding(bottom = 10.dp))
            } else {
                NoteBanner("Rek bank belum diatur — isi dulu di Mitra → Pembayaran.")
                Spacer(Modifier.height(10.dp))
            }
            ListRow(
                title = "Kode Unik",
                subtitle = "agar mutasi mudah dicocokkan",
                leading = { StatusBadge("+${vm.uniqueCode}", tone = BadgeTone.STAMP) },
                modifier = Modifier.padding(bottom = 10.dp),
            )
            StatCard(
                label = "Total Transfer (+ kode unik)",
                value = Formatters.rupiah(total + vm.uniqueCode),
                emphasized = true,
                modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
            )
        } else {
            QrisCard(vm.uniqueCode, vm.paymentSettings?.qrisImageUri)
            Spacer(Modifier.height(16.dp))
        }

        Text(
            "FOTO BUKTI PEMBAYARAN",
            style = MaterialTheme.typography.labelSmall,
            color = inkSoft,
            modifier = Modifier.padding(bottom = 6.dp),
        )
        // The label only reflects whether vm.proofPhotoUri is set; the picked image is delivered
        // to the launcher's registered callback, not handled here.
        UploadBox(
            label = if (vm.proofPhotoUri != null) "1 foto terlampir" else "Ambil / unggah foto bukti transfer / QRIS",
            onClick = { photoPicker.launch("image/*") },
        )
        Spacer(Modifier.height(16.dp))

        // While vm.saving is true the button is disabled and its label changes, so a confirm
        // already in progress cannot be triggered again.
        PrimaryButton(
            text = if (vm.saving) "Menyimpan..." else "Konfirmasi Ambil Dana & Update Stok",
            enabled = !vm.saving,
            onClick = onConfirm,
        )
        Spacer(Modifier.height(8.dp))
        SecondaryButton("← Kembali ke Ringkasan", onClick = onPrev, modifier = Modifier)
        Spacer(Modifier.height(24.dp))
    }
}
