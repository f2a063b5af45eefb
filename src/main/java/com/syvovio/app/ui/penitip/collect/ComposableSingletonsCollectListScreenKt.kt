/*
 * Holds the collect list's "no store found" row as one shared lambda value, so the list can reuse
 * the same instance instead of building a new lambda each time.
 */
package com.syvovio.app.ui.penitip.collect

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvovio.app.ui.theme.inkMute

internal object ComposableSingletonsCollectListScreenKt {
    /**
     * The manual picker's row when no store matches the query.
     */
    val noStoreFoundItem: @Composable LazyItemScope.() -> Unit = {
        Text("Toko tidak ditemukan.", color = inkMute, fontSize = 12.sp, modifier = Modifier.padding(vertical = 12.dp))
    }
}
