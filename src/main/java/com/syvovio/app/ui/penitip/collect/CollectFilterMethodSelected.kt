/*
 * Writes the chosen payment method into the view model's filter; null is stored unchanged.
 */
package com.syvovio.app.ui.penitip.collect

import com.syvovio.app.data.local.entity.PaymentMethod

class CollectFilterMethodSelected(private val vm: CollectListViewModel) : (PaymentMethod?) -> Unit {
    override fun invoke(pm: PaymentMethod?) {
        vm.filterMethod = pm
    }
}
