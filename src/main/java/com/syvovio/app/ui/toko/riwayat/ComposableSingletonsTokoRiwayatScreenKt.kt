package com.syvovio.app.ui.toko.riwayat

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.syvovio.app.ui.components.Eyebrow
import com.syvovio.app.ui.components.ScreenTitle

/** Static list items used by the store history screen. */
object ComposableSingletonsTokoRiwayatScreenKt {

    /** Header item: top spacing, eyebrow and screen title. */
    internal val headerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(16.dp))
        Eyebrow("Proses 07 \u00b7 Toko")
        ScreenTitle("Riwayat Toko")
    }

    /** Trailing spacer item. */
    internal val bottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(24.dp))
    }
}
