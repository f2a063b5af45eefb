/*
 * Renders one dropdown entry per product, labelled with its icon and name; picking one reports its
 * id and collapses the menu through the shared expanded state.
 */
package com.syvovio.app.ui.penitip.titip

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.syvovio.app.data.local.entity.ProductEntity

internal class TitipItemCardProductMenu(
    private val products: List<ProductEntity>,
    private val onProductChange: (Long) -> Unit,
    private val expanded: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // An empty product list yields a menu with no entries.
        for (p in products) {
            DropdownMenuItem(
                text = { Text("${p.icon} ${p.name}") },
                onClick = { onProductChange(p.id); expanded.value = false }
            )
        }
    }
}
