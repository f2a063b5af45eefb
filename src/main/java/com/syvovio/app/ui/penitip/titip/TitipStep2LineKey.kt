/*
 * Uses a draft line's localId as its key in the list.
 */
package com.syvovio.app.ui.penitip.titip

import com.syvovio.app.data.model.TitipDraftLine

private object TitipStep2LineKey : (TitipDraftLine) -> Any {
    override fun invoke(it: TitipDraftLine): Any = it.localId
}
