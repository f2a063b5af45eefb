package com.syvovio.app.ui.penitip.collect

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvovio.app.data.local.entity.PaymentMethod
import com.syvovio.app.ui.theme.ink
import com.syvovio.app.ui.theme.inkSoft
import com.syvovio.app.ui.theme.paperDim
import com.syvovio.app.ui.theme.white

// This part of the screen file holds the payment method toggle: a row of
// selectable segments, one for bank transfer and one for static QRIS, with the chosen one highlighted.

@Composable
private fun MethodToggle(selected: PaymentMethod, onSelect: (PaymentMethod) -> Unit) {
    // The 4dp padding leaves a paperDim border around the white active segment.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(paperDim, RoundedCornerShape(12.dp))
            .padding(4.dp),
    ) {
        // The list order sets the left-to-right order of segments. A selected method not in this
        // list leaves every segment unhighlighted.
        listOf(PaymentMethod.TRANSFER to "Transfer Bank", PaymentMethod.QRIS to "QRIS Statis")
            .forEach { (method, lbl) ->
                val active = method == selected
                // Equal weights split the row evenly between the segments. The background and
                // clickable come before the padding, so the white highlight and the tap area cover
                // the whole segment. Tapping the active segment still calls onSelect with the same
                // method.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .background(
                            if (active) white else Color.Transparent,
                            RoundedCornerShape(9.dp),
                        )
                        .clickable { onSelect(method) }
                        .padding(vertical = 8.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        lbl,
                        fontSize = 11.5.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = if (active) ink else inkSoft,
                    )
                }
            }
    }
}
