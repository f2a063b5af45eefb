/*
 * Totals the value of each line's shortfall, where a line's aktual count falls below its tercatat
 * count.
 */
package com.syvovio.app.data.model

data class CollectComputation(val lines: List<Pair<CollectStoreLine, Int>>) {
    /**
     * tercatat 10, aktual 4, harga 500 gives 3000; aktual above tercatat adds 0.
     */
    val totalAmount: Long
        get() = lines.sumOf { (line, aktual) -> (line.tercatat - aktual).coerceAtLeast(0).toLong() * line.harga }
}
