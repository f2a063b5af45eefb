package com.syvovio.app.ui.penitip.collect

import androidx.compose.runtime.MutableState

// Handler hasil scan QR — cari toko dari kode. aktif → hapus error + buka detail;
// nonaktif/tidak ketemu → pesan error.
internal suspend fun handleCollectListScan(
    vm: CollectListViewModel,
    code: String,
    onOpenDetail: (Long) -> Unit,
    scanErrorState: MutableState<String?>,
) {
    // Suspends until the lookup returns; a null result means no store matches the code.
    val store = vm.findStoreByQr(code)
    when {
        // Only an active store opens detail; the earlier error is cleared first.
        store != null && store.isActive -> {
            setScanError(scanErrorState, null)
            onOpenDetail(store.id)
        }
        // A known but inactive store shows its name and does not open.
        store != null -> setScanError(
            scanErrorState,
            "Toko \"${store.name}\" sedang nonaktif — aktifkan dulu lewat Mitra → Toko.",
        )
        else -> setScanError(
            scanErrorState,
            "QR tidak dikenali — bukan kode toko yang terdaftar.",
        )
    }
}
