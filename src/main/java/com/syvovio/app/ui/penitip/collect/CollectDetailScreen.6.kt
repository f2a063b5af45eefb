package com.syvovio.app.ui.penitip.collect

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvovio.app.ui.theme.InkSoft
import com.syvovio.app.ui.theme.LineColor
import com.syvovio.app.ui.theme.White

// Stock-count card: actual quantity, pulled quantity and an "empty stock" toggle that forces the quantity to 0.
@Composable
private fun OpnameCard(icon: String, name: String, tercatat: Int, value: String, onValueChange: (String) -> Unit, tarikValue: String, onTarikChange: (String) -> Unit) {
    // Empty is read from the text itself, so typing "0" also ticks the checkbox and locks the
    // field, while "00" does not.
    val isEmpty = value == "0"
    Column(Modifier.fillMaxWidth().padding(bottom = 10.dp).background(White, RoundedCornerShape(14.dp)).border(1.dp, LineColor, RoundedCornerShape(14.dp)).padding(14.dp)) {
        Text("$icon $name · tercatat $tercatat pcs", style = MaterialTheme.typography.labelSmall, color = InkSoft)
        Spacer(Modifier.height(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            // Only digits reach the caller; the field is disabled while empty, so the count can
            // change only after unticking.
            OutlinedTextField(
                value = value,
                onValueChange = { onValueChange(it.filter { c -> c.isDigit() }) },
                label = { Text("Qty Aktual") },
                singleLine = true, enabled = !isEmpty,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.weight(1f),
            )
            // Always disabled, so this field only displays tarikValue; when it is blank the
            // placeholder shows "0".
            OutlinedTextField(
                value = tarikValue,
                onValueChange = { onTarikChange(it.filter { c -> c.isDigit() }) },
                label = { Text("Tarik (pcs)") },
                placeholder = { Text("0") },
                singleLine = true, enabled = false,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.weight(1f),
            )
        }
        Spacer(Modifier.height(6.dp))
        // Tapping anywhere on the row toggles the same state as the checkbox. Unticking clears the
        // quantity to "" rather than restoring the earlier count.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxWidth().clickable { onValueChange(if (isEmpty) "" else "0") }
        ) {
            // Uses the same mapping as the row, so both paths leave the value at "0" or "".
            Checkbox(checked = isEmpty, onCheckedChange = { onValueChange(if (it) "0" else "") })
            Text(
                "Stok kosong / habis di toko (Qty Aktual otomatis 0)",
                fontSize = 11.sp,
                color = InkSoft
            )
        }
    }
}
