/*
 * Binds a draft line so a nullable quantity is forwarded to updateQtyTitip for that line's
 * localId; a null value passes through unchanged.
 */
package com.syvovio.app.ui.penitip.titip

import com.syvovio.app.data.model.TitipDraftLine

private class TitipStep1LineQtyChange(
    private val vm: TitipFormViewModel,
    private val line: TitipDraftLine
) : (Int?) -> Unit {
    override fun invoke(qty: Int?) =
        vm.updateQtyTitip(line.localId, qty)
}

internal fun lineQtyChange(vm: TitipFormViewModel, line: TitipDraftLine): (Int?) -> Unit = TitipStep1LineQtyChange(vm, line)
