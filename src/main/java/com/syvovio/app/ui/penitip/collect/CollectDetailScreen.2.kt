package com.syvovio.app.ui.penitip.collect

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Draws one circle per title plus a caption. current is 1-based: steps before it show a check
 * mark, step current is filled with its number, and later steps stay dim.
 */
@Composable
private fun StepIndicator(current: Int, titles: List<String>) {
    Column(modifier = Modifier.padding(top = 10.dp, bottom = 4.dp)) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            titles.forEachIndexed { idx, _ ->
                val stepNo = idx + 1
                // active also covers every done step, so the "done || active" checks below reduce
                // to active.
                val active = stepNo <= current
                val done = stepNo < current
                Box(
                    modifier = Modifier
                        .size(26.dp)
                        .background(
                            color = if (done || active) com.syvovio.app.ui.theme.primary else com.syvovio.app.ui.theme.paperDim,
                            shape = CircleShape,
                        )
                        .border(
                            width = 1.dp,
                            color = if (done || active) com.syvovio.app.ui.theme.primary else com.syvovio.app.ui.theme.lineColor,
                            shape = CircleShape,
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = if (done) "✓" else stepNo.toString(),
                        color = if (done || active) com.syvovio.app.ui.theme.white else com.syvovio.app.ui.theme.inkSoft,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
        Spacer(Modifier.height(6.dp))
        // Needs current in 1..titles.size, or titles[current - 1] throws. For example, current 2
        // with three titles gives "Langkah 2 dari 3 · " followed by the second title.
        Text(
            text = "Langkah $current dari ${titles.size} · ${titles[current - 1]}",
            fontSize = 11.5.sp,
            color = com.syvovio.app.ui.theme.inkSoft,
        )
        Spacer(Modifier.height(4.dp))
    }
}

@Composable
private fun StepQtyAktual(model: CollectDetailViewModel, onBack: () -> Unit, onNext: () -> Unit) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 20.dp),
    ) {
        item {
            Text(
                text = "Masukkan jumlah yang benar-benar masuk per kategori. Selisih bisa diberi alasan + foto opsional.",
                fontSize = 12.5.sp,
                color = com.syvovio.app.ui.theme.inkSoft,
                modifier = Modifier.padding(vertical = 8.dp),
                lineHeight = 18.sp,
            )
        }
        // Rows are keyed by categoryId, so categoryIds must be unique within lines. A row's state
        // follows its category when the list changes.
        items(model.lines, key = { it.categoryId }) { line ->
            val selisihColor = when {
                line.selisih > 0 -> com.syvovio.app.ui.theme.success
                line.selisih < 0 -> com.syvovio.app.ui.theme.error
                else -> com.syvovio.app.ui.theme.inkSoft
            }
            Row(
                modifier = Modifier
                    .padding(bottom = 10.dp)
                    .fillMaxWidth()
                    .background(com.syvovio.app.ui.theme.white, RoundedCornerShape(12.dp))
                    .border(1.dp, com.syvovio.app.ui.theme.lineColor, RoundedCornerShape(12.dp))
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Weight lets the text take the remaining width while the stepper keeps its own
                // size.
                Column(Modifier.weight(1f)) {
                    Text(line.name, fontWeight = FontWeight.Bold, fontSize = 13.sp)
                    // A positive selisih gets an explicit "+" and a negative one already carries
                    // its minus sign. Zero hides the selisih part and leaves just "Rencana
                    // <planned>".
                    Text(
                        text = "Rencana ${line.planned}" + if (line.selisih != 0) " · selisih ${if (line.selisih > 0) "+" else ""}${line.selisih} ${line.unit}" else "",
                        fontSize = 11.5.sp,
                        color = selisihColor,
                    )
                }
                NumberStepperField(
                    value = line.actualText,
                    onValueChange = { model.lines[model.lines.indexOfFirst { it.categoryId == line.categoryId }] = line.copy(actualText = it) },
                    modifier = Modifier.padding(end = 4.dp),
                )
            }
        }
        item {
            BrandPrimaryButton(
                text = "Lanjut",
                onClick = onNext,
                modifier = Modifier.padding(top = 10.dp),
            )
            TextButton(onClick = onBack, modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
                Text("Kembali", color = com.syvovio.app.ui.theme.primary, fontWeight = FontWeight.SemiBold)
            }
            Spacer(Modifier.height(60.dp))
        }
    }
}
