/*
 * Renders one summary card for a collected product line in a lazy list, deriving its numbers from
 * the line's recorded stock and the text the user typed into the view model's withdrawal and
 * actual-stock inputs. The sold quantity and the subtotal are recomputed on every recomposition
 * from those inputs, so the card follows edits made elsewhere in the view model.
 */
package com.syvovio.app.ui.penitip.collect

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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.syvovio.app.data.model.CollectStoreLine
import com.syvovio.app.ui.theme.green
import com.syvovio.app.ui.theme.ink
import com.syvovio.app.ui.theme.inkSoft
import com.syvovio.app.ui.theme.lineColor
import com.syvovio.app.ui.theme.stamp
import com.syvovio.app.ui.theme.white
import com.syvovio.app.util.Formatters

/**
 * Holds the list of lines and the view model, and is called with an index to draw one card.
 */
class StepRingkasanItem(
    private val items: List<CollectStoreLine>,
    private val vm: CollectDetailViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // The index must be within the bounds of items, or the lookup throws.
        val item = items[i]
                        // Blank or non-numeric actual-stock text falls back to the recorded stock,
                        // which makes the sold count zero.
                        val actual = vm.actualInputs[item.productId]?.toIntOrNull() ?: item.tercatat
                        // Withdrawal text is looked up by productId, and a missing or unparseable
                        // value counts as zero withdrawn.
                        val tarikQty = vm.tarikInputs[item.productId]?.toIntOrNull() ?: 0
                        // Example: recorded 20, withdrawn 3 and actual 12 gives 5 sold. A negative
                        // result, such as 20 − 10 − 15, is clamped to 0.
                        val terjual = (item.tercatat - tarikQty - actual).coerceAtLeast(0)
                        Column(
                            modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp)
                                .background(white, RoundedCornerShape(14.dp))
                                .border(1.dp, lineColor, RoundedCornerShape(14.dp))
                                .padding(14.dp)
                        ) {
                            // Baris 1: nama produk
                            Text(
                                "${item.icon} ${item.productName}",
                                color = ink, fontSize = 13.sp, fontWeight = FontWeight.SemiBold
                            )
                            Spacer(Modifier.height(8.dp))
                            // Baris 2: stats dipisah rata
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.Top
                            ) {
                                RingkasanStat("Stok Awal", "${item.tercatat}")
                                // The value always carries a leading minus sign, so zero shows as
                                // "-0" in the soft colour.
                                RingkasanStat("Qty Tarik", "-$tarikQty",
                                    if (tarikQty > 0) stamp else inkSoft)
                                RingkasanStat("Stok Akhir", "$actual")
                                RingkasanStat("Terjual", "$terjual",
                                    if (terjual > 0) green else inkSoft)
                                // The subtotal uses the clamped sold count, so it is never
                                // computed from a negative quantity.
                                RingkasanStat("Subtotal", Formatters.rupiah(terjual * item.harga))
                            }
                        }

    }

}
