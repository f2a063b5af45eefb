/*
 * Draws one product row of a lazy list, chosen by index from the given products. The title adds a
 * "(nonaktif)" marker to inactive products, and the subtitle pairs the SKU with the price
 * formatted by Formatters.rupiah. Tapping the row calls onEdit, and the trailing delete button
 * calls onDelete, each with that product.
 */
package com.syvovio.app.ui.penitip.mitra.inventory

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp

import com.syvovio.app.data.local.entity.ProductEntity
import com.syvovio.app.ui.components.ListRow
import com.syvovio.app.util.Formatters

/** Row daftar produk; produk nonaktif ditampilkan redup. */
internal class ProdukListItem(
    private val items: List<ProductEntity>,
    private val onEdit: (ProductEntity) -> Unit,
    private val onDelete: (ProductEntity) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws IndexOutOfBoundsException.
        val product = items[index]
        // Only inactive products get the " (nonaktif)" suffix after the icon and name.
        val title = if (product.isActive) "${product.icon} ${product.name}"
        else "${product.icon} ${product.name} (nonaktif)"
        // The click lambda is remembered with onEdit and product as keys, so a new lambda is made
        // only when one of them changes. Padding is applied first, and inactive rows are then
        // drawn at 0.55 alpha.
        ListRow(
            title = title,
            subtitle = "${product.sku} · ${Formatters.rupiah(product.price)}",
            onClick = remember(onEdit, product) { { onEdit(product) } },
            modifier = Modifier
                .padding(bottom = 9.dp)
                .then(if (!product.isActive) Modifier.alpha(0.55f) else Modifier),
            trailing = {
                IconButton(onClick = { onDelete(product) }) {
                    Icon(Icons.Outlined.Delete, contentDescription = null)
                }
            },
        )
    }
}
