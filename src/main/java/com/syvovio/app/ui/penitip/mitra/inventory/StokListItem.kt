/*
 * Draws one per-outlet stock row, chosen by index: the store name, then the deposited, sold and
 * remaining counts, with a thin divider below it. The row itself holds no state and only reads the
 * StoreStockRow at that index.
 */
package com.syvovio.app.ui.penitip.mitra.inventory

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.syvovio.app.data.model.StoreStockRow
import com.syvovio.app.ui.theme.green
import com.syvovio.app.ui.theme.ink
import com.syvovio.app.ui.theme.lineColor
import com.syvovio.app.ui.theme.monoNumbers

/** Row stok per outlet: nama, dititip, terjual, sisa. */
internal class StokListItem(private val items: List<StoreStockRow>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items, or the lookup throws.
        val row = items[index]
        // The weights 2, 1, 1 and 1 give the name 40% of the row width and each count 20%. For
        // example, a 300dp row gives the name 120dp and each count 60dp.
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Text(row.storeName, Modifier.weight(2f), color = ink,
                fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold)
            Text(row.dititip.toString(), Modifier.weight(1f),
                fontSize = 12.5.sp, fontFamily = monoNumbers)
            Text(row.terjual.toString(), Modifier.weight(1f),
                fontSize = 12.5.sp, fontFamily = monoNumbers)
            // The remaining count is the only one drawn in green bold, which sets it apart from
            // the two counts before it.
            Text(row.sisa.toString(), Modifier.weight(1f), color = green,
                fontSize = 12.5.sp, fontWeight = FontWeight.Bold, fontFamily = monoNumbers)
        }
        // The divider sits after the Row, not inside it, so it runs below every row, the last one
        // included.
        Divider(thickness = 0.75f.dp, color = lineColor)
    }
}
