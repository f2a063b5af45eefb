/*
 * Function object that maps each consignment summary to its numeric id.
 */
package com.syvovio.app.ui.penitip.titip

import com.syvovio.app.data.model.ConsignmentSummary

internal object ConsignmentIdSelector : (ConsignmentSummary) -> Long {
    override fun invoke(it: ConsignmentSummary): Long = it.id
}
