/*
 * Content-type function that ignores the summary it gets and always returns null.
 */
package com.syvovio.app.ui.penitip.titip

import com.syvovio.app.data.model.ConsignmentSummary
import kotlin.jvm.internal.Lambda

class ItemsNullContentType :
    Lambda<Void?>(1),
    Function1<ConsignmentSummary, Void?> {
    override operator fun invoke(it: ConsignmentSummary): Void? = null
}
