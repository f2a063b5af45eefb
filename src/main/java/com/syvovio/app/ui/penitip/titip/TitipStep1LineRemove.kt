/*
 * Binds a draft line so invoking the action asks the view model to remove the line with that
 * localId.
 */
package com.syvovio.app.ui.penitip.titip

import com.syvovio.app.data.model.TitipDraftLine

private class TitipStep1LineRemove(
    private val vm: TitipFormViewModel,
    private val line: TitipDraftLine
) : () -> Unit {
    override fun invoke() = vm.removeLine(line.localId)
}

internal fun lineRemove(vm: TitipFormViewModel, line: TitipDraftLine): () -> Unit = TitipStep1LineRemove(vm, line)
