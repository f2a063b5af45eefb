/*
 * Turns a per-line key function into an index-based one by applying it to items[i].
 */
package com.syvovio.app.ui.penitip.collect

import com.syvovio.app.data.model.CollectStoreLine

class StepRingkasanItemsKey(private val key: (CollectStoreLine) -> Any, private val items: List<CollectStoreLine>) : Function1<Int, Any> {
  override fun invoke(i: Int) = key(items[i])
}
