package com.syvovio.app.ui.penitip.collect

import com.syvovio.app.data.model.CollectStoreLine

/** Keys the store lines by product id. */
@Suppress("FunctionName")
private object CollectDetailScreenProductId : (CollectStoreLine) -> Any {
    /**
     * Lazy list keys must be unique, so each product id may appear once per list.
     */
    override fun invoke(line: CollectStoreLine) = line.productId
}
