package com.syvovio.app.ui.penitip.collect

import com.syvovio.app.data.model.CollectStoreLine

/** Stores the entered tarik quantity for the line's product. */
@Suppress("FunctionName")
private class CollectDetailScreenSetTarikInput(
    private val vm: CollectDetailViewModel,
    private val line: CollectStoreLine,
) : (String) -> Unit {
    /**
     * Keeps the raw text per product id. A new entry overwrites the previous one.
     */
    override fun invoke(digits: String) { vm.tarikInputs[line.productId] = digits }
}
