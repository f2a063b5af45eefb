/*
 * Binds a draft line to the view model so a chosen product id updates that line, identified by its
 * localId.
 */
package com.syvovio.app.ui.penitip.titip

import com.syvovio.app.data.model.TitipDraftLine

private class TitipStep1LineProductChange(
    private val vm: TitipFormViewModel,
    private val line: TitipDraftLine
) : (Long) -> Unit {
    override fun invoke(productId: Long) =
        vm.updateProduct(line.localId, productId)
}

internal fun lineProductChange(vm: TitipFormViewModel, line: TitipDraftLine): (Long) -> Unit =
    TitipStep1LineProductChange(vm, line)
