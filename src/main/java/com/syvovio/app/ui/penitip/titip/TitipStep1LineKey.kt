/*
 * Supplies each draft line's localId as its list key.
 */
package com.syvovio.app.ui.penitip.titip

import com.syvovio.app.data.model.TitipDraftLine

private object TitipStep1LineKey : (TitipDraftLine) -> Any? {
    override fun invoke(it: TitipDraftLine) = it.localId
}
