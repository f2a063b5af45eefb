/*
 * Returns null as the content type for every line, whatever its data.
 */
package com.syvovio.app.ui.penitip.collect

import com.syvovio.app.data.model.CollectStoreLine

object StepQtyAktualItemsType : Function1<CollectStoreLine, Any?> {
  override fun invoke(line: CollectStoreLine): Any? = null
}
