/*
 * Shows a receipt sheet that either sends the given receipt bytes to a Bluetooth printer or hands
 * the plain text to the system share chooser. A chain of checks decides what appears: Bluetooth
 * support, then the connect permission, then whether Bluetooth is on, and only then the printers.
 * printTo is the single print path for both the default-printer button and the paired-device rows.
 * While a job runs, sendingToAddress blocks a second job, and the outcome is written to
 * resultMessage and resultIsError, which the status line below reads.
 */
package com.syvovio.app.ui.components

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.theme.green
import com.syvovio.app.ui.theme.ink
import com.syvovio.app.ui.theme.inkSoft
import com.syvovio.app.ui.theme.stamp
import com.syvovio.app.util.BluetoothPrinter
import kotlinx.coroutines.launch

/**
 * Body for the "Cetak Struk" sheet — sends [receiptBytes] to the default
 * Bluetooth printer or to a paired printer picked here, or shares [shareText]
 * as text instead.
 */
@Composable
fun PrintReceiptSheetContent(
    container: AppContainer,
    receiptBytes: ByteArray,
    shareText: String,
    shareTitle: String = "Bagikan Struk",
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    // This scope belongs to the composition, so a print launched from here is cancelled if the
    // sheet leaves the screen.
    val scope = rememberCoroutineScope()
    val printerSettingsFlow = container.printerSettingsRepository.observe()
    // Because initialValue is null, the sheet acts as if there is no default printer until the
    // repository first emits, so the paired-device list can appear briefly first.
    val printerSettings by printerSettingsFlow.collectAsStateWithLifecycle(initialValue = null)

    // This is read once when the sheet is created, and after that it changes only through the
    // permission launcher's result.
    var hasPermission by remember { mutableStateOf(BluetoothPrinter.hasConnectPermission(context)) }
    // Bumping this number is what makes the Bluetooth check and the paired-devices
    // list below re-read the live Bluetooth state (e.g. right after Bluetooth was
    // just turned on from the prompt further down) — see the `remember`s keyed on it.
    var bluetoothCheckBump by remember { mutableStateOf(0) }
    // Holds the address being printed to, or null when idle. It is the busy flag that makes
    // printTo return early and disables the default button, and it picks which button or row shows
    // "Mencetak...".
    var sendingToAddress by remember { mutableStateOf<String?>(null) }
    // A null value hides the status line. resultIsError only chooses its colour, red-ish stamp for
    // errors and green for success.
    var resultMessage by remember { mutableStateOf<String?>(null) }
    var resultIsError by remember { mutableStateOf(false) }
    // Switches from the one-tap default button to the full paired list. It has no effect while no
    // default printer is set.
    var showOtherDevices by remember { mutableStateOf(false) }

    // The granted flag goes straight into hasPermission, which also keys the paired-device
    // `remember`, so the list is read again after a grant.
    val bluetoothPermsLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { hasPermission = it }

    // System prompt to turn Bluetooth on; its result bumps the counter so the
    // paired-devices list is read again.
    val enableBluetoothLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { bluetoothCheckBump++ }
    // This is only re-read when the counter changes. If Bluetooth is toggled elsewhere while the
    // sheet is open, the value stays as it was.
    val bluetoothEnabled = remember(bluetoothCheckBump) { BluetoothPrinter.isBluetoothEnabled(context) }

    // address marks the running job, and label is used in messages. resolveDevice is called only
    // at tap time: the default path looks the printer up by address, and the list path returns the
    // device it already holds.
    fun printTo(address: String, label: String, resolveDevice: () -> BluetoothDevice?) {
        // A tap while any job is running is ignored.
        if (sendingToAddress != null) return
        // A printer that can't be resolved any more is reported instead of printed to.
        val device = resolveDevice()
        if (device == null) {
            resultIsError = true
            resultMessage = "Printer \"$label\" tidak ditemukan — pastikan masih ter-pairing."
            return
        }
        // Set before launching, so the UI disables itself and shows "Mencetak..." right away. The
        // previous result message is cleared at the same point.
        sendingToAddress = address
        resultMessage = null
        scope.launch {
            val result = BluetoothPrinter.printBytes(context, device, receiptBytes)
            // Cleared whatever the outcome, so another print can start.
            sendingToAddress = null
            if (result.isSuccess) {
                resultIsError = false
                resultMessage = "Struk berhasil dikirim ke $label."
            } else {
                resultIsError = true
                // If the failure has no exception or no message, the fixed "printer tidak
                // merespons" text is used.
                resultMessage = "Gagal mencetak: ${result.exceptionOrNull()?.message ?: "printer tidak merespons"}"
            }
        }
    }

    Column(
        Modifier
            .fillMaxWidth()
            .padding(20.dp)
            .heightIn(max = 500.dp),
    ) {
        Eyebrow("Bukti Tagihan")
        Text(
            "Cetak Struk",
            style = MaterialTheme.typography.titleLarge,
            color = ink,
            modifier = Modifier.padding(bottom = 14.dp),
        )

        // The order of these branches matters: each branch assumes the checks above it passed. For
        // example, on an API level below S with hasPermission false, the permission branch is
        // skipped and the Bluetooth-on check decides.
        when {
            !BluetoothPrinter.isBluetoothSupported(context) ->
                Text(
                    "Perangkat ini tidak mendukung Bluetooth.",
                    color = stamp,
                    fontSize = 12.5.sp,
                )
            // The runtime BLUETOOTH_CONNECT request only exists from Android S on, so older
            // versions never show this button.
            !hasPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                PrimaryButton(
                    "Izinkan Akses Bluetooth",
                    onClick = {
                        bluetoothPermsLauncher.launch(Manifest.permission.BLUETOOTH_CONNECT)
                    },
                )
            }
            // Bluetooth is off at the OS level.
            !bluetoothEnabled -> {
                PrimaryButton(
                    "Aktifkan Bluetooth",
                    onClick = {
                        enableBluetoothLauncher.launch(
                            Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                        )
                    },
                )
            }
            else -> {
                // The default printer (set in Setting Printer) gets a one-tap button
                // with a link to pick another one; without a default the full
                // paired-device list is shown right away instead.
                val defaultAddress = printerSettings?.printerAddress
                // Example: with a default saved and showOtherDevices false, the button shows.
                // Tapping "Pilih printer lain" sets showOtherDevices to true, and the list appears
                // with a back link.
                val showDefaultButton = defaultAddress != null && !showOtherDevices
                if (showDefaultButton) {
                    // defaultAddress is a local val checked non-null in showDefaultButton, so the
                    // assertion holds.
                    val address = defaultAddress!!
                    // If no printer name is stored, the button shows the raw address.
                    val name = printerSettings?.printerName ?: address
                    PrimaryButton(
                        if (sendingToAddress == address) "Mencetak..." else "🖨️ Cetak ke $name",
                        onClick = {
                            printTo(address, name) {
                                // Looks up the saved address among the currently paired devices.
                                // If that printer was unpaired, this gives null and printTo
                                // reports it as not found.
                                BluetoothPrinter.pairedDevices(context).find { it.address == address }
                            }
                        },
                        enabled = sendingToAddress == null,
                    )
                    Spacer(Modifier.height(8.dp))
                    // Remembering keeps the same interaction source across recompositions.
                    // indication = null makes the link show no ripple.
                    val pickInteractionSource = remember { MutableInteractionSource() }
                    Text(
                        "Pilih printer lain",
                        color = inkSoft,
                        fontSize = 12.sp,
                        textDecoration = TextDecoration.Underline,
                        modifier = Modifier
                            .padding(bottom = 4.dp)
                            .clickable(
                                interactionSource = pickInteractionSource,
                                indication = null,
                            ) { showOtherDevices = true },
                    )
                } else {
                    // Cached across recompositions, and re-read only after Bluetooth is turned on
                    // from the prompt or the permission changes.
                    val pairedDevices = remember(bluetoothCheckBump, hasPermission) {
                        BluetoothPrinter.pairedDevices(context)
                    }
                    if (pairedDevices.isEmpty()) {
                        Text(
                            "Belum ada printer yang di-pairing. Pasangkan dulu lewat Pengaturan " +
                                "Bluetooth HP, atau atur di Mitra → Setting Printer.",
                            color = inkSoft,
                            fontSize = 12.5.sp,
                            modifier = Modifier.padding(bottom = 4.dp),
                        )
                    } else {
                        Text(
                            "Belum ada printer default. Atur salah satu jadi default lewat " +
                                "Mitra → Setting Printer, atau pilih sekali pakai di bawah ini:",
                            color = inkSoft,
                            fontSize = 11.5.sp,
                            modifier = Modifier.padding(bottom = 10.dp),
                        )
                        // Each row captures its own device, so on this path resolveDevice never
                        // gives null.
                        pairedDevices.forEach { device ->
                            ListRow(
                                title = "🖨️ ${BluetoothPrinter.label(device)}",
                                subtitle = if (sendingToAddress == device.address) "Mencetak..." else "Tap untuk cetak",
                                onClick = { printTo(device.address, BluetoothPrinter.label(device)) { device } },
                                modifier = Modifier.padding(bottom = 8.dp),
                            )
                        }
                    }
                    // The back link only appears when a default exists. Otherwise there is nothing
                    // to return to.
                    if (defaultAddress != null) {
                        val backInteractionSource = remember { MutableInteractionSource() }
                        Text(
                            "← Kembali ke printer default",
                            color = inkSoft,
                            fontSize = 12.sp,
                            textDecoration = TextDecoration.Underline,
                            modifier = Modifier
                                .padding(top = 4.dp, bottom = 4.dp)
                                .clickable(
                                    interactionSource = backInteractionSource,
                                    indication = null,
                                ) { showOtherDevices = false },
                        )
                    }
                }
            }
        }

        // Shown under whichever branch is active, and it stays until the next print attempt clears
        // or replaces it.
        resultMessage?.let {
            Spacer(Modifier.height(4.dp))
            Text(
                it,
                color = if (resultIsError) stamp else green,
                fontSize = 12.sp,
                modifier = Modifier.padding(bottom = 4.dp),
            )
        }
        Spacer(Modifier.height(14.dp))
        // Sharing does not depend on Bluetooth, so this button is offered in every branch,
        // including unsupported devices.
        SecondaryButton(
            "📤 Bagikan sebagai Teks",
            onClick = {
                val sendIntent = Intent(Intent.ACTION_SEND).apply {
                    // A text/plain ACTION_SEND carrying shareText, wrapped in a chooser titled
                    // shareTitle.
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, shareText)
                }
                context.startActivity(Intent.createChooser(sendIntent, shareTitle))
            },
        )
        Spacer(Modifier.height(8.dp))
        // The sheet never closes itself after printing. Only this button calls onDismiss.
        SecondaryButton("Tutup", onClick = onDismiss)
    }
}
