/*
 * Turns a per-line content-type function into an index-based one by applying it to items[i].
 */
package com.syvovio.app.ui.penitip.collect

import com.syvovio.app.data.model.CollectStoreLine

class StepQtyAktualItemsContentType(
	private val contentType: (CollectStoreLine) -> Any?,
	private val items: List<CollectStoreLine>
) : Function1<Int, Any?> {
  override fun invoke(i: Int) = contentType(items[i])
}
