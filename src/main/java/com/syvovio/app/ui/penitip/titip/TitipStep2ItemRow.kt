/*
 * Draws one card for one draft line in step 2's lazy list: the product's icon and name, then four
 * figures running from the starting stock to the final stock. The row takes its line from items by
 * index and finds the product in the observed product list. It gets both stock figures from the
 * view model, so they follow whatever rules vm applies.
 */
package com.syvovio.app.ui.penitip.titip

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.syvovio.app.data.local.entity.ProductEntity
import com.syvovio.app.data.model.TitipDraftLine
import com.syvovio.app.ui.theme.Green
import com.syvovio.app.ui.theme.Ink
import com.syvovio.app.ui.theme.InkSoft
import com.syvovio.app.ui.theme.LineColor
import com.syvovio.app.ui.theme.Primary
import com.syvovio.app.ui.theme.Stamp
import com.syvovio.app.ui.theme.White

class TitipStep2ItemRow(
    private val items: List<TitipDraftLine>,
    private val vm: TitipFormViewModel,
    private val productsDelegate: State<List<ProductEntity>>
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val line = items[index]
        // Reading the State through the delegate inside the composable makes this row recompose
        // when the product list changes.
        val products by productsDelegate
        // When no product has this id, prod is null and the title falls back to a box icon and the
        // generic name.
        val prod = products.find { it.id == line.productId }
        val stokAwal = vm.stokAwalFor(line.productId)
        val stokAkhir = vm.stokAkhirFor(line)

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 10.dp)
                .background(White, RoundedCornerShape(14.dp))
                .border(1.dp, LineColor, RoundedCornerShape(14.dp))
                .padding(14.dp)
        ) {
            Text(
                "${prod?.icon ?: "📦"} ${prod?.name ?: "Produk"}",
                fontWeight = FontWeight.SemiBold,
                fontSize = 13.sp,
                color = Ink
            )
            Spacer(Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                RingkasanTitipStat("Stok Awal", "$stokAwal")
                // A null qtyTitip shows as +0, which matches how the step 2 total counts it.
                RingkasanTitipStat("Qty Titip", "+${line.qtyTitip ?: 0}", Green)
                // The withdrawal figure uses Stamp only when qtyTarik is above zero; for example,
                // 3 shows "-3" in Stamp and 0 shows "-0" in InkSoft.
                RingkasanTitipStat(
                    "Qty Tarik",
                    "-${line.qtyTarik}",
                    if (line.qtyTarik > 0) Stamp else InkSoft
                )
                RingkasanTitipStat("Stok Akhir", "$stokAkhir", Primary)
            }
        }
    }
}
