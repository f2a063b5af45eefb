package com.syvovio.app.util

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.UUID

/** ESC/POS printing to a paired Bluetooth printer over an RFCOMM (serial port profile) socket. */
object BluetoothPrinter {
    private val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

    private fun adapter(context: Context): BluetoothAdapter? =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter

    /** BLUETOOTH_CONNECT is a runtime permission from Android 12 (S) on; below it is always held. */
    fun hasConnectPermission(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) ==
            PackageManager.PERMISSION_GRANTED

    fun isBluetoothSupported(context: Context): Boolean = adapter(context) != null

    fun isBluetoothEnabled(context: Context): Boolean = adapter(context)?.isEnabled == true

    /** Bonded devices; empty without the connect permission. */
    @SuppressLint("MissingPermission")
    fun pairedDevices(context: Context): List<BluetoothDevice> =
        if (!hasConnectPermission(context)) emptyList()
        else adapter(context)?.bondedDevices.orEmpty().toList()

    /** The device name, or its address when it has none. */
    @SuppressLint("MissingPermission")
    fun label(device: BluetoothDevice): String =
        runCatching { device.name }.getOrNull()?.takeIf { it.isNotBlank() } ?: device.address

    @SuppressLint("MissingPermission")
    suspend fun printBytes(context: Context, device: BluetoothDevice, bytes: ByteArray): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                check(hasConnectPermission(context)) { "Izin Bluetooth belum diberikan." }
                device.createRfcommSocketToServiceRecord(SPP_UUID).use { socket ->
                    socket.connect()
                    socket.outputStream.write(bytes)
                    socket.outputStream.flush()
                }
            }
        }
}
