/*
 * Renders row i of the actual-quantity list as an OpnameCard. Both fields read from and write to
 * the view model's actualInputs and tarikInputs maps, keyed by productId. A product with no entry
 * shows empty text, and each edit stores the typed string unchanged.
 */
package com.syvovio.app.ui.penitip.collect

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.syvovio.app.data.model.CollectStoreLine

class StepQtyAktualItemsContent(
	private val items: List<CollectStoreLine>,
	private val vm: CollectDetailViewModel
) {
  @Composable
  operator fun invoke(
    scope: LazyItemScope,
    i: Int
  ) {
    // i must be a valid index into items, or this lookup throws.
    val line = items[i]
    OpnameCard(
        icon = line.icon,
        name = line.productName,
        tercatat = line.tercatat,
        value = vm.actualInputs[line.productId] ?: "",
        onValueChange = { vm.actualInputs[line.productId] = it },
        tarikValue = vm.tarikInputs[line.productId] ?: "",
        onTarikChange = { vm.tarikInputs[line.productId] = it }
    )
  }
}
