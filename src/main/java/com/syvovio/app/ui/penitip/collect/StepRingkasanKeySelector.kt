/*
 * Keys each line by its productId, so lines with duplicate productIds get equal keys.
 */
package com.syvovio.app.ui.penitip.collect

import com.syvovio.app.data.model.CollectStoreLine

internal object StepRingkasanKeySelector : Function1<CollectStoreLine, Any> {
  override fun invoke(line: CollectStoreLine): Any = line.productId
}
