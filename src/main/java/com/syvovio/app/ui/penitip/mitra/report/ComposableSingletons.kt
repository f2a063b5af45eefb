/*
 * Reusable composable lambdas for the report screens: a bottom list spacer and two fixed status
 * badges.
 */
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
 * The LazyItemScope receiver lets it serve directly as the content of a lazy list item.
 */
val bottomSpacerItem: @Composable LazyItemScope.() -> Unit = @Composable { Spacer(Modifier.height(24.dp)) }
val terlarisBadge: @Composable () -> Unit = @Composable { StatusBadge("↑ terlaris", BadgeTone.GREEN) }
val evaluasiBadge: @Composable () -> Unit = @Composable { StatusBadge("evaluasi", BadgeTone.STAMP) }
