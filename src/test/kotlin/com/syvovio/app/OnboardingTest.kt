/*
 * Covers the first-run flow of MainActivity: the sample seed on an empty database, the four-page
 * onboarding wizard and skipping it. start waits until the seed has written the payment settings
 * row. The tests then fill wizard pages by their field labels and read the saved rows back through
 * q. A relaunch with fresh = false shows that a completed or skipped onboarding leads straight to
 * role select.
 */
package com.syvovio.app

import android.content.Intent
import android.net.Uri
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    /** Launches on an empty database and waits for the start-up seeding to finish. */
    private fun start() = ComposeUi.launch<MainActivity>().also { ui ->
        ui.waitUntil("start-up seeding") { q { paymentSettingsDao().get() } != null }
    }

    @Test
    fun `an empty database opens onboarding and holds the sample stores and products`() {
        val ui = ComposeUi.launch<MainActivity>()
        ui.find("Selamat Datang")
        // Four seeded products mark the seed as complete before the store names are read.
        ui.waitUntil("seed") { q { productDao().observeAll().first().size } == 4 }
        assertEquals(
            listOf("Toko Anggrek", "Toko Cempaka", "Toko Kenanga", "Toko Melati"),
            q { storeDao().observeAll().first().map { it.name } },
        )
    }

    @Test
    fun `finishing onboarding saves every page and a restart opens role select`() {
        val ui = start()
        ui.click("Mulai")
        ui.setText("Nama Pemilik", "Bu Sari")
        ui.setText("Alamat", "Jl. Mawar 1")
        ui.setText("Kota", "Bandung")
        ui.setText("Provinsi", "Jawa Barat")
        ui.setText("NPWP", "01.234.567")
        ui.click("Lanjut")
        ui.setText("Nama Toko", "Toko Baru")
        ui.setText("Alamat Toko", "Jl. Baru 2")
        ui.setText("Email Login Toko", "baru@toko.example")
        // Ticking the account box reveals the store password field that is filled next.
        ui.click("Buat akun login toko")
        ui.setText("Password Toko", "rahasia")
        ui.click("Lanjut")
        ui.setText("Nama Produk", "Dodol Garut")
        ui.setText("Harga Jual (Rp)", "12000")
        ui.click("🍯")
        ui.click("Lanjut")
        ui.setText("Nama Bank", "BCA")
        ui.setText("No. Rekening", "1234567")
        ui.setText("Atas Nama", "Sari")
        val picked = Uri.parse("content://gallery/qris.png")
        // The gallery uri serves the bytes "png", so the app has a readable stream to copy when
        // the pick is answered.
        shadowOf(ui.activity.contentResolver).registerInputStream(picked, "png".byteInputStream())
        ui.click("Pilih Gambar QRIS")
        // Answers the picker launched by the previous tap with the registered gallery uri.
        ui.answer(Intent().setData(picked))
        ui.click("Lanjut")
        // each page saves in the background; finishing closes the wizard, so let the saves land first
        ui.waitUntil("rows saved") { q { paymentSettingsDao().get()?.qrisImageUri } != null }
        ui.click("Selesai")
        ui.find("Masuk sebagai Penitip")

        val profile = q { ownerProfileDao().get()!! }
        assertEquals(listOf("Bu Sari", "Jl. Mawar 1", "Bandung", "Jawa Barat", "01.234.567"),
            listOf(profile.ownerName, profile.alamat, profile.kota, profile.provinsi, profile.npwp))
        // The new store is looked up by its login email, and it must have an account and a TK-
        // code.
        val store = q { storeDao().findByLoginEmail("baru@toko.example")!! }
        assertTrue(store.hasAccount && store.qrCode.startsWith("TK-") && store.name == "Toko Baru")
        val product = q { productDao().observeAll().first().single { it.name == "Dodol Garut" } }
        assertEquals(12000L to "🍯", product.price to product.icon)
        val payment = q { paymentSettingsDao().get()!! }
        assertEquals("1234567" to "Sari", payment.bankAccountNumber to payment.bankAccountHolder)
        // The chosen QRIS image is stored under the FileProvider proofs path, as in the Mitra
        // payment screen.
        assertTrue(payment.qrisImageUri!!.startsWith("content://com.syvovio.app.fileprovider/proofs/"))

        ui.close()
        // A relaunch that keeps the database goes straight to role select.
        ComposeUi.launch<MainActivity>(fresh = false).find("Masuk sebagai Penitip")
    }

    @Test
    fun `skipping reaches role select and empty pages save nothing`() {
        val ui = start()
        ui.click("Mulai")
        // A city alone does not make the business page save, so the default owner name stays.
        ui.setText("Kota", "Bandung") // kota alone is not enough for the business page
        ui.click("Lanjut")
        ui.setText("Alamat Toko", "Jl. Tanpa Nama") // no store name
        ui.click("Lanjut")
        // Skipping from the third page still reaches role select.
        ui.skipOnboarding()
        ui.find("Masuk sebagai Toko")
        assertEquals("Pemilik Usaha", q { ownerProfileDao().get()!!.ownerName })
        // Four stores means only the seeded ones exist and the nameless store was not saved.
        assertEquals(4, q { storeDao().observeAll().first().size })
    }
}
