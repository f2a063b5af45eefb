/*
 * Renders the dashboard's statistics card, which switches between four charts using a remembered
 * tab index and takes each chart's data from DashboardUiState. DashboardChartsCard picks the chart
 * for the selected tab. When a chart's data is empty or all zero, it shows a centred note instead.
 * Bar charts are built from Compose layout boxes scaled against the largest value, while the trend
 * line and the stock donut are drawn on a Canvas. Tab indexes 0 to 3 follow the order of
 * CHART_TABS, so the list and the when branches must be changed together.
 */
package com.syvovio.app.ui.penitip.dashboard

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvovio.app.ui.components.SegmentedTabs
import com.syvovio.app.ui.theme.amber
import com.syvovio.app.ui.theme.green
import com.syvovio.app.ui.theme.ink
import com.syvovio.app.ui.theme.inkSoft
import com.syvovio.app.ui.theme.lineColor
import com.syvovio.app.ui.theme.primary
import com.syvovio.app.ui.theme.white
import com.syvovio.app.util.Formatters

/** Tab chart: Omzet Toko, Tren 7 Hari, Donut Stok, Produk Terlaris. */
private val CHART_TABS = listOf("Omzet Toko", "Tren 7 Hari", "Stok", "Terlaris")

@Composable
fun DashboardChartsCard(state: DashboardUiState) {
    // The selected tab is held with remember, so it survives recomposition and starts at 0, the
    // Omzet Toko tab.
    var tab by remember { mutableStateOf(0) }
    Column(
        Modifier.fillMaxWidth()
            .background(white, RoundedCornerShape(16.dp))
            .border(1.dp, lineColor, RoundedCornerShape(16.dp))
            .padding(16.dp)
    ) {
        Text(
            "STATISTIK", color = inkSoft, style = MaterialTheme.typography.labelSmall,
            modifier = Modifier.padding(bottom = 10.dp)
        )
        // Passes the tab labels, the current index and a callback that writes the new index into
        // tab; that write recomposes the when below with the new chart.
        SegmentedTabs(CHART_TABS, tab, { tab = it }, Modifier.padding(bottom = 16.dp))

        // An index outside 0 to 3 matches no branch, and the card then shows only the title and
        // tabs.
        when (tab) {
            0 -> {
                if (state.omzetPerToko.isEmpty()) {
                    EmptyChartNote("Belum ada penjualan tercatat di toko manapun.")
                } else {
                    VerticalBarChart(state.omzetPerToko, primary) { Formatters.rupiahShort(it) }
                }
            }
            1 -> {
                // all returns true on an empty list, so a missing trend and a week of zero values
                // both show the note.
                if (state.omzetTren7Hari.all { it.value == 0L }) {
                    EmptyChartNote("Belum ada transaksi Collect dalam 7 hari terakhir.")
                } else {
                    LineTrendChart(state.omzetTren7Hari, green)
                }
            }
            // The stock tab has no empty-state note; StockDonutChart handles zero counts itself.
            2 -> StockDonutChart(state.totalSisa, state.totalTerjual)
            3 -> {
                if (state.produkTerlaris.isEmpty()) {
                    EmptyChartNote("Belum ada produk yang terjual.")
                } else {
                    VerticalBarChart(state.produkTerlaris, amber) { "$it pcs" }
                }
            }
        }
    }
}

@Composable
private fun EmptyChartNote(text: String) {
    Box(
        Modifier.fillMaxWidth().height(140.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(text, color = inkSoft, fontSize = 12.sp, textAlign = TextAlign.Center)
    }
}

/** Bar chart vertikal (omzet per toko / produk terlaris). */
@Composable
private fun VerticalBarChart(
    bars: List<ChartBar>,
    barColor: Color,
    height: Dp = 150.dp,
    valueFormatter: (Long) -> String
) {
    // The fallback and coerceAtLeast keep the divisor at 1 or more, so the fraction below never
    // divides by zero. For example, with values 200000 and 50000, max is 200000 and the second bar
    // fills 0.25 of the height.
    val max = ((bars.maxOfOrNull { it.value } ?: 1L).coerceAtLeast(1L))
    Row(
        modifier = Modifier.fillMaxWidth().height(height),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {
        bars.forEach { bar ->
            Column(
                modifier = Modifier.weight(1f).fillMaxHeight(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    valueFormatter(bar.value), color = ink, fontSize = 9.sp,
                    fontWeight = FontWeight.SemiBold, maxLines = 1
                )
                Spacer(Modifier.height(4.dp))
                // weight(1f) gives this box the column height left after the two labels and
                // spacers, and the bar is 55% of the column width.
                Box(
                    modifier = Modifier.weight(1f).fillMaxWidth(0.55f),
                    contentAlignment = Alignment.BottomCenter
                ) {
                    // The lower bound of 0.03 keeps a zero-value bar visible as a thin sliver
                    // instead of disappearing.
                    val fraction = (bar.value.toFloat() / max).coerceIn(0.03f, 1f)
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight(fraction)
                            .background(barColor, RoundedCornerShape(topStart = 5.dp, topEnd = 5.dp))
                    )
                }
                Spacer(Modifier.height(6.dp))
                Text(
                    bar.label, color = inkSoft, fontSize = 9.sp,
                    maxLines = 1, overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}

/** Line trend (Tren 7 Hari): garis lurus antar titik + area fill. */
@Composable
private fun LineTrendChart(points: List<ChartBar>, lineColor: Color, height: Dp = 150.dp) {
    // Uses the same divisor guard as the bar chart, so an all-zero or empty list scales against 1.
    val max = ((points.maxOfOrNull { it.value } ?: 1L).coerceAtLeast(1L))
    Column {
        Canvas(
            modifier = Modifier.fillMaxWidth().height(height - 20.dp)
                .padding(top = 8.dp, bottom = 4.dp)
        ) {
            val count = points.size
            // With fewer than two points, count - 1 would give no horizontal step, so nothing is
            // drawn; the label row below still renders.
            if (count < 2) return@Canvas
            val stepX = size.width / (count - 1)
            val coords = points.mapIndexed { i, bar ->
                val x = i * stepX
                val ratio = bar.value.toFloat() / max
                // The largest value sits at the top edge, and zero sits at 0.9 of the height,
                // leaving the bottom tenth below the lowest point. For example, on a 100 px
                // canvas, half of max gives y = 45.
                val y = size.height * (1f - ratio) * 0.9f
                Offset(x, y)
            }

            // Area bawah (fill transparan)
            val areaPath = Path().apply {
                // The fill starts at the bottom under the first point, follows the line, drops to
                // the bottom under the last point and closes, shading the area beneath the trend.
                moveTo(coords.first().x, size.height)
                coords.forEach { lineTo(it.x, it.y) }
                lineTo(coords.last().x, size.height)
                close()
            }
            drawPath(areaPath, color = lineColor.copy(alpha = 0.14f))

            // Garis
            for (i in 0 until coords.size - 1) {
                drawLine(
                    color = lineColor,
                    start = coords[i],
                    end = coords[i + 1],
                    strokeWidth = 5f,
                    cap = StrokeCap.Round
                )
            }
            coords.forEach { drawCircle(color = lineColor, radius = 6f, center = it) }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Each label gets an equal share of the width through weight(1f), one per point, in
            // list order.
            points.forEach { bar ->
                Text(
                    bar.label, color = inkSoft, fontSize = 8.5.sp,
                    textAlign = TextAlign.Center, modifier = Modifier.weight(1f)
                )
            }
        }
    }
}

/** Donut chart proporsi Sisa vs Terjual + legenda di kanan. */
@Composable
private fun StockDonutChart(sisa: Int, terjual: Int) {
    // Coerced to 1 so the sweep division below never divides by zero when both counts are 0;
    // the centre shows the real sum.
    val total = (sisa + terjual).coerceAtLeast(1)
    // This order sets both the clockwise drawing order of the arcs and the order of the legend
    // rows.
    val segments = listOf(
        Triple("Sisa", sisa, primary),
        Triple("Terjual", terjual, green)
    )
    Row(
        modifier = Modifier.fillMaxWidth().height(150.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(modifier = Modifier.size(120.dp), contentAlignment = Alignment.Center) {
            Canvas(modifier = Modifier.fillMaxSize()) {
                // The ring thickness is 22% of the canvas's smaller side.
                val stroke = size.minDimension * 0.22f
                // -90 degrees starts the first arc at twelve o'clock, and arcs run clockwise. For
                // example, sisa 30 and terjual 10 give total 40: Sisa sweeps 270 degrees from -90
                // to 180, then Terjual sweeps 90 degrees to 270.
                var start = -90f
                segments.forEach { (_, value, color) ->
                    val sweep = (value.toFloat() / total) * 360f
                    // A zero count is skipped, so when both counts are 0 no arc is drawn and only
                    // the centre text shows.
                    if (sweep > 0f) {
                        drawArc(
                            color = color,
                            startAngle = start,
                            sweepAngle = sweep,
                            useCenter = false,
                            style = Stroke(stroke, cap = StrokeCap.Butt)
                        )
                    }
                    // Each sweep moves the start angle forward, so every segment begins where the
                    // previous one ended.
                    start += sweep
                }
            }
            // The centre shows the real sum, so 0 pcs appears when both counts are zero, even
            // though total was raised to 1.
            Text(
                "${sisa + terjual}\npcs", color = ink, fontSize = 12.sp, fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
        Spacer(Modifier.width(20.dp))
        Column {
            segments.forEach { (label, value, color) ->
                Row(
                    modifier = Modifier.padding(bottom = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = Modifier.size(10.dp).background(color, CircleShape)
                    )
                    Spacer(Modifier.width(8.dp))
                    Column {
                        Text(label, color = inkSoft, fontSize = 11.5.sp)
                        // The legend shows the raw counts, not percentages, so its figures add up
                        // to the centre total.
                        Text("$value pcs", color = ink, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}
