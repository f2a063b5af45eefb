/*
 * Renders one collection item as a list row in a lazy list, picking the item by index from the
 * list given at construction. The subtitle chains the item's count fields, and the trailing text
 * shows its subtotal formatted by Formatters.rupiah.
 */
package com.syvovio.app.ui.penitip.collect

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvovio.app.data.model.CollectionItemDetail
import com.syvovio.app.ui.components.ListRow
import com.syvovio.app.ui.theme.ink
import com.syvovio.app.util.Formatters

class CollectHistoryItemContent(private val items: List<CollectionItemDetail>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or the lookup throws IndexOutOfBoundsException.
        val item = items[index]
        // The tarik step appears only when qtyTarik is above zero; for example, tercatat 10,
        // qtyTarik 0, aktual 7 and terjual 3 give "tercatat 10 → aktual 7 · terjual 3".
        val terima = if (item.qtyTarik > 0) {
            "tercatat ${item.tercatat} → tarik ${item.qtyTarik} → aktual ${item.aktual} · terjual ${item.terjual}"
        } else {
            "tercatat ${item.tercatat} → aktual ${item.aktual} · terjual ${item.terjual}"
        }
        ListRow(
            title = "${item.icon} ${item.productName}",
            subtitle = terima,
            modifier = Modifier.padding(bottom = 8.dp),
            trailing = { Text(Formatters.rupiah(item.subtotal), color = ink, fontSize = 12.sp) },
        )
    }
}
