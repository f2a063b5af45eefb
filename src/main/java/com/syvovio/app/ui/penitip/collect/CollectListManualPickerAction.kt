/*
 * Click action for a store row: closes the manual picker and then opens the store's detail by its
 * id.
 */
package com.syvovio.app.ui.penitip.collect

import androidx.compose.runtime.MutableState

import com.syvovio.app.data.local.entity.StoreEntity

// Aksi baris picker manual: tutup picker lalu buka detail.
internal class CollectListManualPickerAction(
    private val onOpenDetail: (Long) -> Unit,
    private val store: StoreEntity,
    private val manualPickerOpenState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Picker state is cleared before navigation runs.
        setManualPickerOpen(manualPickerOpenState, false)
        onOpenDetail(store.id)
    }
}
