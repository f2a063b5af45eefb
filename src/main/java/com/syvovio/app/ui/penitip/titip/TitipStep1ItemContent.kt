/*
 * Draws one product line of step 1 by its index. It reads the line from items and asks vm for its
 * starting and ending stock. It builds four handlers bound to that line and passes them to
 * TitipItemCard.
 */
package com.syvovio.app.ui.penitip.titip

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.syvovio.app.data.local.entity.ProductEntity
import com.syvovio.app.data.model.TitipDraftLine

class TitipStep1ItemContent(
    private val items: List<TitipDraftLine>,
    private val products: List<ProductEntity>,
    private val vm: TitipFormViewModel,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie inside items, otherwise the list access throws
        // IndexOutOfBoundsException.
        val line = items[index]
        val stokAwal = vm.stokAwalFor(line.productId)
        val stokAkhir = vm.stokAkhirFor(line)
        // Deleting is allowed only while vm.lines has more than one entry, so this card cannot
        // remove the last line. Note that it counts vm.lines, not items.
        val canDelete = vm.lines.size > 1
        val onQtyChange = lineQtyChange(vm, line)
        val onProductChange = lineProductChange(vm, line)
        val onRemove = lineRemove(vm, line)
        val onQtyTarikChange = lineQtyTarikChange(vm, line)
        TitipItemCard(
            line = line,
            products = products,
            stokAwal = stokAwal,
            stokAkhir = stokAkhir,
            canDelete = canDelete,
            onQtyChange = onQtyChange,
            onProductChange = onProductChange,
            onRemove = onRemove,
            onQtyTarikChange = onQtyTarikChange,
        )
    }
}
