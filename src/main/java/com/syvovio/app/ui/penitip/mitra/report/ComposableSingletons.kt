package com.syvovio.app.ui.penitip.mitra.report

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvovio.app.ui.components.BadgeTone
import com.syvovio.app.ui.components.StatusBadge

/**
 * Held as top-level vals, so every use shares one lambda instance instead of creating a new one on
 * each recomposition.
 */
val lambda1: @Composable LazyItemScope.() -> Unit = @Composable { Spacer(Modifier.height(24.dp)) }
val lambda2: @Composable () -> Unit = @Composable { StatusBadge("↑ terlaris", BadgeTone.GREEN) }
val lambda3: @Composable () -> Unit = @Composable { StatusBadge("evaluasi", BadgeTone.STAMP) }
