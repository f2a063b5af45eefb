/*
 * Binds a draft line so a non-null quantity is forwarded to updateQtyTarik for that line's
 * localId, unlike the nullable updateQtyTitip callback.
 */
package com.syvovio.app.ui.penitip.titip

import com.syvovio.app.data.model.TitipDraftLine

private class TitipStep1LineQtyTarikChange(
    private val vm: TitipFormViewModel,
    private val line: TitipDraftLine
) : (Int) -> Unit {
    override fun invoke(qty: Int) =
        vm.updateQtyTarik(line.localId, qty)
}

internal fun lineQtyTarikChange(vm: TitipFormViewModel, line: TitipDraftLine): (Int) -> Unit =
    TitipStep1LineQtyTarikChange(vm, line)
