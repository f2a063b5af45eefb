package com.syvovio.app.ui.penitip.dashboard

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** 20dp vertical spacer item for the dashboard list. */
internal val spacerItem: @Composable (LazyItemScope.() -> Unit) = {
    Spacer(Modifier.height(20.dp))
}
