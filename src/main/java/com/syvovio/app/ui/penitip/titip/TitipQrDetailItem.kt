/*
 * Renders the action area of a consignment detail screen, picking hints and buttons from the
 * status and the manual-editing flag. Most buttons get a small callback object from this package
 * that forwards to TitipQrViewModel. Printing is the exception: it calls the caller's onOpenPrint.
 * The two save actions read aktualInputs only when tapped and turn its text into integers. Share,
 * print and back always show, and cancel shows unless the status is DIBATALKAN.
 */
package com.syvovio.app.ui.penitip.titip

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvovio.app.data.local.entity.ConsignmentStatus
import com.syvovio.app.ui.components.PrimaryButton
import com.syvovio.app.ui.components.SecondaryButton
import com.syvovio.app.ui.theme.inkSoft

/** Detail actions + back. */
@Composable
internal fun TitipQrActions(
    manualEditing: Boolean,
    status: ConsignmentStatus,
    hasMismatch: Boolean,
    onBack: () -> Unit,
    vm: TitipQrViewModel,
    aktualInputs: SnapshotStateMap<Long, String>,
    onOpenPrint: () -> Unit
) {
    run {
        // This check is independent of the status checks below, so the manual-entry controls can
        // show together with the MENUNGGU_KONFIRMASI block.
        if (manualEditing) {
                  Text(
                      "Isi qty aktual tiap produk, lalu simpan untuk diajukan konfirmasi.",
                      fontSize = 11.5.sp, color = inkSoft,
                      modifier = Modifier.padding(vertical = 8.dp),
                  )
                  // The map is read when the button is tapped, not during composition, so the
                  // latest typed values are submitted.
                  PrimaryButton("Simpan Qty Aktual & Ajukan Konfirmasi", onClick = SaveManualReceiveAction(vm, aktualInputs))
              }
              // The DIKIRIM hint is hidden during manual editing so it does not conflict with the
              // manual-entry hint above.
              if (status == ConsignmentStatus.DIKIRIM && !manualEditing) {
                  Text(
                      "Qty aktual muncul setelah toko scan & input laporan terima.",
                      fontSize = 11.5.sp, color = inkSoft,
                      modifier = Modifier.padding(top = 10.dp),
                  )
              }
              // While awaiting confirmation the user can save edited quantities, confirm a match
              // or report a mismatch. hasMismatch only changes what the card shows.
              if (status == ConsignmentStatus.MENUNGGU_KONFIRMASI) {
                  Spacer(Modifier.height(10.dp))
                  ConfirmationCard(hasMismatch = hasMismatch)
                  Spacer(Modifier.height(6.dp))
                  // This saves quantity edits through saveAktualEdit, which is separate from the
                  // manual-receive save above.
                  SecondaryButton("Simpan Perubahan Qty", onClick = SaveAktualEditAction(vm, aktualInputs))
                  Spacer(Modifier.height(6.dp))
                  PrimaryButton("Konfirmasi Sesuai", onClick = ConfirmMatchAction(vm))
                  Spacer(Modifier.height(6.dp))
                  SecondaryButton("Tidak Sesuai / Komplain", onClick = ConfirmMismatchAction(vm))
              }
              if (status == ConsignmentStatus.BERMASALAH) {
                  Text(
                      "Ditandai bermasalah — tindak lanjuti langsung dengan toko.",
                      fontSize = 11.5.sp, color = inkSoft,
                      modifier = Modifier.padding(top = 10.dp),
                  )
              }
              Spacer(Modifier.height(12.dp))
              // Sharing goes through view model state, unlike printing, which uses the caller's
              // local toggle.
              SecondaryButton("📤 Bagikan ke Toko (WhatsApp)", onClick = OpenShareSheetAction(vm))
              // Cetak / Bagikan Struk — opens the receipt sheet (local toggle, not VM state).
              Spacer(Modifier.height(8.dp))
              SecondaryButton("🖨️ Cetak / Bagikan Struk", onClick = onOpenPrint)
              // Batalkan Transaksi — tampil hanya selagi transaksi belum dibatalkan.
              if (status != ConsignmentStatus.DIBATALKAN) {
                  Spacer(Modifier.height(8.dp))
                  SecondaryButton("🗑️ Batalkan Transaksi", onClick = AskCancelAction(vm))
              }
              Spacer(Modifier.height(8.dp))
              // Back is always the last button, followed by bottom spacing.
              SecondaryButton("Kembali ke Daftar", onClick = onBack)
              Spacer(Modifier.height(24.dp))
    }
}
