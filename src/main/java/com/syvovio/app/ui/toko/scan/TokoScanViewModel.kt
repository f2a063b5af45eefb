package com.syvovio.app.ui.toko.scan

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.syvovio.app.data.local.entity.ConsignmentEntity
import com.syvovio.app.data.model.ConsignmentItemDetail
import com.syvovio.app.data.repository.ConsignmentRepository

import kotlinx.coroutines.launch

/**
 * ViewModel for the Scan screen.
 *
 * Flow:
 *   1. [onQrScanned] receives a decoded QR code string.
 *   2. We look up the consignment + items via the repository.
 *   3. The UI shows a confirmation card; the toko user can override
 *      the actual qty for each line.
 *   4. [confirmReceipt] writes the override map back via
 *      [ConsignmentRepository.reportActualQty].
 */
class TokoScanViewModel(
    private val repo: ConsignmentRepository,
) : ViewModel() {

    var scanned: Pair<ConsignmentEntity, List<ConsignmentItemDetail>>? by mutableStateOf(null)

    var notFound: Boolean by mutableStateOf(false)

    var confirmed: Boolean by mutableStateOf(false)

    /** Map of itemId → actual qty (defaults to qtyKirim, user can override). */
    val actualByItemId = mutableStateMapOf<Long, Int>()

    /**
     * @param code The decoded QR string.
     * @param storeId Currently selected store; when set, only consignments
     *   belonging to it are accepted.
     */
    fun onQrScanned(code: String, storeId: Long?) {
        viewModelScope.launch {
            // Reset up front so flags from the previous scan don't show while the lookup runs.
            notFound = false
            confirmed = false
            val result = repo.findByQrCode(code)
            // A code for another store's consignment is treated like an unknown code; a null
            // storeId accepts any store.
            val matched = if (result != null && (storeId == null || result.first.storeId == storeId)) {
                result
            } else null
            scanned = matched
            notFound = matched == null
            // Cleared before refilling so quantities from an earlier scan never carry over; with
            // no match the map stays empty.
            actualByItemId.clear()
            matched?.second?.forEach { detail ->
                actualByItemId[detail.itemId] = detail.qtyKirim
            }
        }
    }

    fun confirmReceipt() {
        // Without a scanned consignment there is nothing to report.
        val (header, _) = scanned ?: return
        viewModelScope.launch {
            repo.reportActualQty(header.id, actualByItemId.toMap())
            // Set only after reportActualQty returns, so a failed write leaves confirmed false.
            confirmed = true
        }
    }

    fun reset() {
        scanned = null
        notFound = false
        confirmed = false
        actualByItemId.clear()
    }
}
