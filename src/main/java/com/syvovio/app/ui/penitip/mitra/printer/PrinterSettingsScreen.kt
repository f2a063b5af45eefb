/*
 * Lets the user save one paired Bluetooth device as the default receipt printer, remove it, or
 * send a test print to any paired device. Saved settings come from PrinterSettingsViewModel as
 * observed state, and changes go back through its setDefault and clearDefault. Remembered local
 * state tracks the connect permission, a tick that forces Bluetooth state to be re-read, which
 * device is under test, and the last test outcome. The device section shows one state, checked in
 * order: Bluetooth not supported, connect permission missing on Android 12 and up, Bluetooth off,
 * or the paired device list.
 */
package com.syvovio.app.ui.penitip.mitra.printer

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.components.BadgeTone
import com.syvovio.app.ui.components.ListRow
import com.syvovio.app.ui.components.PrimaryButton
import com.syvovio.app.ui.components.ScreenTitle
import com.syvovio.app.ui.components.SecondaryButton
import com.syvovio.app.ui.components.StatusBadge
import com.syvovio.app.ui.components.Eyebrow
import com.syvovio.app.ui.components.vmFactory
import com.syvovio.app.ui.theme.green
import com.syvovio.app.ui.theme.inkSoft
import com.syvovio.app.ui.theme.paper
import com.syvovio.app.ui.theme.stamp
import com.syvovio.app.util.BluetoothPrinter
import com.syvovio.app.util.ReceiptFormatter
import kotlinx.coroutines.launch

/**
 * Setting Printer: tempat menyetel printer Bluetooth default yang dipakai saat Cetak Struk di Collect.
 */
@Composable
fun PrinterSettingsScreen(container: AppContainer, onBack: () -> Unit) {
    // The factory pulls the printer settings repository from the container, and viewModel keeps
    // the same instance across recompositions of this screen.
    val model: PrinterSettingsViewModel = viewModel(factory = vmFactory {
        PrinterSettingsViewModel(container.printerSettingsRepository)
    })
    // settings is nullable, and every read below uses ?., so a null value is shown the same way as
    // having no saved printer address.
    val settings by model.settings.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // The check runs once, at first composition, and after that the value changes only through the
    // permission launcher callback.
    var permissionGranted by remember { mutableStateOf(BluetoothPrinter.hasConnectPermission(context)) }
    var bluetoothEnabledTick by remember { mutableStateOf(0) }
    // A non-null value means a test print is in progress for that address. It blocks any other
    // test from starting and switches that device's subtitle to the in-progress text.
    var testingAddress by remember { mutableStateOf<String?>(null) }
    var testResult by remember { mutableStateOf<String?>(null) }
    // Picks the colour of testResult: stamp for a failure, green for a success.
    var testError by remember { mutableStateOf(false) }

    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        permissionGranted = granted
    }
    // Bumping the tick re-reads the Bluetooth state and the paired device list after the user
    // returns from enabling Bluetooth.
    val enableBluetoothLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Runs whether the user accepted or declined, so the Bluetooth state is re-read either
        // way.
        bluetoothEnabledTick++
    }
    // Keyed on the tick, so isBluetoothEnabled is called again only when the enable activity
    // returns. For example, the tick goes from 0 to 1, and the value is recomputed.
    val bluetoothEnabled = remember(bluetoothEnabledTick) { BluetoothPrinter.isBluetoothEnabled(context) }

    Column(
        Modifier.fillMaxSize().background(paper).padding(horizontal = 20.dp).verticalScroll(rememberScrollState()),
    ) {
        Spacer(Modifier.height(16.dp))
        Eyebrow("Master Data")
        ScreenTitle("Setting Printer")
        SecondaryButton("← Kembali ke Mitra", onClick = onBack)

        Spacer(Modifier.height(14.dp))
        Text(
            "Simpan satu printer Bluetooth sebagai default — setiap kali Cetak Struk di Collect, " +
                "aplikasi langsung pakai printer ini tanpa perlu pilih ulang.",
            color = inkSoft, fontSize = 11.5.sp, modifier = Modifier.padding(bottom = 16.dp),
        )

        Text(
            "PRINTER DEFAULT", color = inkSoft, style = MaterialTheme.typography.labelSmall,
            modifier = Modifier.padding(bottom = 6.dp),
        )
        if (settings?.printerAddress != null) {
            // Falls back to the address when no printer name was saved, so the row always has a
            // title.
            val label = settings?.printerName ?: settings?.printerAddress
            ListRow(
                title = "🖨️ $label",
                subtitle = settings?.printerAddress,
                modifier = Modifier.padding(bottom = 8.dp),
            ) {
                StatusBadge("✓ default", BadgeTone.GREEN)
            }
            // Also clears any earlier test message so an old result is not left on screen.
            SecondaryButton("Hapus Printer Default", onClick = {
                model.clearDefault()
                testResult = null
            })
        } else {
            ListRow(
                title = "Belum ada printer default",
                subtitle = "pilih salah satu dari daftar di bawah",
                modifier = Modifier.padding(bottom = 8.dp),
            )
        }

        Spacer(Modifier.height(20.dp))
        Text(
            "PILIH / PASANGKAN PRINTER", color = inkSoft, style = MaterialTheme.typography.labelSmall,
            modifier = Modifier.padding(bottom = 6.dp),
        )

        // Only the first matching branch is shown. Before Android 12 (API 31) BLUETOOTH_CONNECT is
        // not a runtime permission, so a false permissionGranted falls through to the
        // Bluetooth-enabled check.
        when {
            !BluetoothPrinter.isBluetoothSupported(context) -> Text(
                "Perangkat ini tidak mendukung Bluetooth.",
                color = stamp, fontSize = 12.5.sp,
            )
            !permissionGranted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> PrimaryButton(
                "Izinkan Akses Bluetooth", onClick = { permissionLauncher.launch(Manifest.permission.BLUETOOTH_CONNECT) },
            )
            !bluetoothEnabled -> PrimaryButton(
                "Aktifkan Bluetooth", onClick = {
                    enableBluetoothLauncher.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
                },
            )
            else -> {
                // Keyed on the tick and on permissionGranted, so the paired list is queried again
                // after Bluetooth is turned on or permission is granted. Otherwise the cached list
                // is reused across recompositions.
                val paired = remember(bluetoothEnabledTick, permissionGranted) { BluetoothPrinter.pairedDevices(context) }
                if (paired.isEmpty()) {
                    Text(
                        "Belum ada perangkat Bluetooth yang di-pairing. Pasangkan printer dulu " +
                            "lewat Pengaturan Bluetooth HP, lalu kembali ke sini.",
                        color = inkSoft, fontSize = 12.5.sp, modifier = Modifier.padding(bottom = 10.dp),
                    )
                    SecondaryButton("Buka Pengaturan Bluetooth HP", onClick = {
                        context.startActivity(Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS))
                    })
                } else {
                    paired.forEach { device ->
                        val address = device.address
                        // Matching is by address, not by name, so a device whose label has changed
                        // is still recognised as the default.
                        val isDefault = settings?.printerAddress == address
                        Column(Modifier.padding(bottom = 10.dp)) {
                            ListRow(
                                title = "🖨️ ${BluetoothPrinter.label(device)}",
                                subtitle = if (testingAddress == address) "Menguji koneksi..." else address,
                            ) {
                                if (isDefault) StatusBadge("✓ default", BadgeTone.GREEN)
                            }
                            Spacer(Modifier.height(6.dp))
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.Top,
                            ) {
                                PrimaryButton(
                                    if (isDefault) "Jadikan Default Lagi" else "Jadikan Default",
                                    modifier = Modifier.weight(1f),
                                    onClick = { model.setDefault(address, BluetoothPrinter.label(device)) },
                                )
                                SecondaryButton(
                                    "Tes Cetak",
                                    modifier = Modifier.weight(1f),
                                    onClick = {
                                        if (testingAddress == null) {
                                            testingAddress = address
                                            testResult = null
                                            // The coroutine belongs to this composition's scope,
                                            // so it is cancelled if the screen leaves composition
                                            // before printBytes finishes.
                                            scope.launch {
                                                val result = BluetoothPrinter.printBytes(
                                                    context, device, ReceiptFormatter.buildTestBytes(),
                                                )
                                                // Clearing testingAddress first restores the
                                                // device's subtitle and unblocks the test buttons,
                                                // then the outcome is recorded for whichever way the
                                                // call ended.
                                                testingAddress = null
                                                testError = result.isFailure
                                                // A success names the device. A failure shows the
                                                // exception message, or a fixed fallback text when
                                                // there is no exception or it has no message.
                                                testResult = if (result.isSuccess) {
                                                    "Tes cetak berhasil dikirim ke ${BluetoothPrinter.label(device)}."
                                                } else {
                                                    "Gagal: ${result.exceptionOrNull()?.message ?: "printer tidak merespons"}"
                                                }
                                            }
                                        }
                                    },
                                )
                            }
                        }
                    }
                }
            }
        }

        // There is one shared message below the whole list, so it always refers to the device
        // tested last, and a new test replaces it.
        testResult?.let {
            Spacer(Modifier.height(4.dp))
            Text(
                it, color = if (testError) stamp else green, fontSize = 12.sp,
                modifier = Modifier.padding(bottom = 16.dp),
            )
        }
        Spacer(Modifier.height(20.dp))
    }
}
