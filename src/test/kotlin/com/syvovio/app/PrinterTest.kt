/*
 * Tests the Bluetooth printer settings and the receipt sheet, with Robolectric's Bluetooth shadows
 * standing in for paired printers and sockets. Each test grants BLUETOOTH_CONNECT and sets the
 * adapter state and bonded devices before launching, so the screen sees them on first read.
 * Printed bytes are caught by giving the shadow socket a Received stream. All devices share one
 * socket, which a print closes, so freshSocket must run before each print.
 */
package com.syvovio.app

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.provider.Settings
import android.content.Intent
import com.syvovio.app.data.local.entity.PrinterSettingsEntity
import com.syvovio.app.util.ReceiptFormatter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import java.io.ByteArrayOutputStream
import java.io.PipedOutputStream
import java.util.UUID

/** Robolectric's Bluetooth shadows stand in for the printer. */
@RunWith(RobolectricTestRunner::class)
class PrinterTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val adapter get() = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

    /** A socket that keeps what it is sent; Robolectric hands every device the same one. */
    private class Received : PipedOutputStream() {
        val bytes = ByteArrayOutputStream()
        override fun write(b: ByteArray, off: Int, len: Int) { bytes.write(b, off, len) }
        override fun write(b: Int) { bytes.write(b) }
    }

    private fun pairPrinter(name: String, address: String): BluetoothDevice =
        ShadowBluetoothDevice.newInstance(address).also { shadowOf(it).setName(name) }

    private fun socketOf(device: BluetoothDevice) =
        shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID()))

    /** Robolectric keeps one socket for all devices and a print closes it: start a new one. */
    private fun freshSocket(device: BluetoothDevice) = socketOf(device.also {
        // Clears the static socket field of the device shadow through reflection, so the next
        // socket request builds a new, open socket.
        ShadowBluetoothDevice::class.java.getDeclaredField("bluetoothSocket").apply { isAccessible = true }.set(null, null)
    })

    private fun openPrinterSettings(vararg paired: BluetoothDevice): ComposeUi<MainActivity> {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(adapter).setBondedDevices(paired.toSet())
        val ui = ComposeUi.launch<MainActivity>()
        ui.skipOnboarding()
        ui.click("Masuk sebagai Penitip")
        ui.click("Mitra")
        ui.click("🖨️  Setting Printer")
        return ui
    }

    @Test
    fun `a paired printer becomes the default, survives a restart, prints a test and is cleared`() {
        shadowOf(adapter).setEnabled(true)
        val printer = pairPrinter("RPP02N", "00:11:22:33:44:55")
        val ui = openPrinterSettings(printer)
        ui.find("🖨️ RPP02N")
        ui.click("Jadikan Default")
        // The default is stored as the device address, read straight from the DAO.
        ui.waitUntil("default saved") { runBlocking { db().printerSettingsDao().get()?.printerAddress } == "00:11:22:33:44:55" }

        ui.close()
        val again = ComposeUi.launch<MainActivity>(fresh = false)
        again.click("Masuk sebagai Penitip")
        again.click("Mitra")
        again.click("🖨️  Setting Printer")
        again.waitUntil("default shown") { "✓ default" in again.texts() }
        again.find("🖨️ RPP02N")

        val received = Received()
        freshSocket(printer).setOutputStream(received)
        // An existing default changes the button label to "Jadikan Default Lagi".
        again.find("Jadikan Default Lagi")
        again.click("Tes Cetak")
        again.waitUntil("test print") { "Tes cetak berhasil dikirim ke RPP02N." in again.texts() }
        // The test print must send exactly the bytes ReceiptFormatter.buildTestBytes builds, with
        // nothing added.
        assertArrayEquals(ReceiptFormatter.buildTestBytes(), received.bytes.toByteArray())

        again.click("Hapus Printer Default")
        again.waitUntil("cleared") { "Belum ada printer default" in again.texts() }
    }

    @Test
    fun `bluetooth off asks to enable it, then lists the paired printers, and no paired printer offers the settings`() {
        shadowOf(adapter).setEnabled(false)
        val ui = openPrinterSettings(pairPrinter("RPP02N", "00:11:22:33:44:55"))
        ui.click("Aktifkan Bluetooth")
        // The adapter is switched on before the enable request is answered, so the list that
        // follows finds Bluetooth on.
        shadowOf(adapter).setEnabled(true)
        // answer returns the launched intent, whose action must be the system enable request.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ui.answer(null).action)
        ui.waitUntil("paired listed") { "🖨️ RPP02N" in ui.texts() }

        // With no bonded devices, the restarted screen offers to open the phone's Bluetooth
        // settings.
        shadowOf(adapter).setBondedDevices(emptySet())
        ui.close()
        val again = ComposeUi.launch<MainActivity>(fresh = false)
        again.click("Masuk sebagai Penitip")
        again.click("Mitra")
        again.click("🖨️  Setting Printer")
        again.click("Buka Pengaturan Bluetooth HP")
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(again.activity).nextStartedActivity.action)
    }

    /** RPP02N is the default printer, "Lain" another paired one; the receipt sheet of a consignment is open. */
    private fun openReceiptSheet(): ComposeUi<MainActivity> {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setBondedDevices(setOf(pairPrinter("RPP02N", "00:11:22:33:44:55"), pairPrinter("Lain", "66:77:88:99:AA:BB")))
        val ui = ComposeUi.launch<MainActivity>()
        // The default printer row is written directly after launch and is not chosen through the
        // UI.
        runBlocking { db().printerSettingsDao().upsert(PrinterSettingsEntity(printerAddress = "00:11:22:33:44:55", printerName = "RPP02N")) }
        // Waits for the onboarding skip button and for the seeded consignment found by its QR
        // code, so the list below has the row to open.
        ui.waitUntil("seed") { ui.texts().contains("Lewati") && runBlocking { db().consignmentDao().getByQrCode("KTP-0417-A085") } != null }
        ui.skipOnboarding()
        ui.click("Masuk sebagai Penitip")
        ui.click("Titip")
        ui.waitUntil("list") { "TTP-2026-0085" in ui.texts() }
        ui.click("TTP-2026-0085")
        ui.click("🖨️ Cetak / Bagikan Struk")
        ui.waitUntil("sheet") { "🖨️ Cetak ke RPP02N" in ui.texts() }
        return ui
    }

    @Test
    fun `the receipt sheet prints to the default printer, once to another, shares as text and closes`() {
        val ui = openReceiptSheet()
        val received = Received()
        freshSocket(pairPrinter("RPP02N", "00:11:22:33:44:55")).setOutputStream(received)
        ui.click("🖨️ Cetak ke RPP02N")
        ui.waitUntil("printed") { "Struk berhasil dikirim ke RPP02N." in ui.texts() }
        val bytes = received.bytes.toByteArray()
        // Besides the ESC @ start, the receipt must carry the consignment number as UTF-8 text.
        assertArrayEquals(byteArrayOf(0x1B, 0x40), bytes.copyOf(2)) // ESC @ starts the receipt
        assertTrue(String(bytes, Charsets.UTF_8).contains("TTP-2026-0085"))

        // The previous print closed the shared socket, so a new one is opened for the second
        // printer without capturing its bytes.
        freshSocket(pairPrinter("Lain", "66:77:88:99:AA:BB"))
        ui.click("Pilih printer lain")
        ui.click("🖨️ Lain")
        ui.waitUntil("printed once") { "Struk berhasil dikirim ke Lain." in ui.texts() }
        // Printing to another printer once leaves the stored default address unchanged.
        assertEquals("00:11:22:33:44:55", runBlocking { db().printerSettingsDao().get()?.printerAddress })

        ui.click("📤 Bagikan sebagai Teks")
        val chooser = shadowOf(ui.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("TTP-2026-0085"))
        ui.click("Tutup")
        ui.waitUntil("closed") { "🖨️ Cetak ke RPP02N" !in ui.texts() }
    }

    @Test
    fun `a print failure shows its error in the sheet`() {
        val ui = openReceiptSheet()
        // Closing the shared socket before the tap makes the print fail. Its message is shown
        // after "Gagal mencetak: ", and the print button stays on screen.
        pairPrinter("RPP02N", "00:11:22:33:44:55").createRfcommSocketToServiceRecord(UUID.randomUUID()).close()
        ui.click("🖨️ Cetak ke RPP02N")
        ui.waitUntil("error") { "Gagal mencetak: socket closed" in ui.texts() }
        ui.find("🖨️ Cetak ke RPP02N")
    }
}
