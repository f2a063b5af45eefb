/*
 * Zero-argument callback that sends the captured summary's id to the detail-opening callback.
 */
package com.syvovio.app.ui.penitip.titip

import com.syvovio.app.data.model.ConsignmentSummary

internal class OpenDetailAction(private val onOpenDetail: (Long) -> Unit, private val summary: ConsignmentSummary) : () -> Unit {
    override fun invoke() {
        onOpenDetail(summary.id)
    }
}
