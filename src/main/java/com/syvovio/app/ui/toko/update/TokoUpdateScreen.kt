/*
 * Shows a store's products so the user can pick one and record daily stock figures for it. A view
 * model built for storeId supplies the options flow and holds all screen state: the selected
 * product, four text fields and a submitted flag. With no product selected, the list of options is
 * shown, and tapping one calls selectProduct. With a product selected, a digit-only form is shown,
 * and vm.submit() saves it. Once submitted is true, a confirmation replaces the form until the
 * user resets the selection.
 */
package com.syvovio.app.ui.toko.update

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.components.ListRow
import com.syvovio.app.ui.components.PrimaryButton
import com.syvovio.app.ui.components.SecondaryButton
import com.syvovio.app.ui.components.vmFactory
import com.syvovio.app.ui.theme.Fraunces
import com.syvovio.app.ui.theme.green
import com.syvovio.app.ui.theme.muted
import com.syvovio.app.ui.theme.paper
import com.syvovio.app.ui.theme.primary
import com.syvovio.app.ui.theme.text

@Composable
fun TokoUpdateScreen(container: AppContainer, storeId: Long?) {
    // When storeId is null nothing is drawn and no view model is created, so the factory below is
    // never handed a null id.
    if (storeId == null) return
    // viewModel reuses the existing instance for this owner, so the factory lambda runs only once
    // and the selection and typed values survive recomposition.
    val vm: TokoUpdateViewModel = viewModel(factory = vmFactory { TokoUpdateViewModel(container, storeId) })
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED and
    // recomposes the list whenever options emits.
    val options by vm.options.collectAsStateWithLifecycle()

    Column(Modifier.fillMaxSize().background(paper)) {
        LazyColumn(Modifier.fillMaxSize().padding(horizontal = 20.dp)) {
            item {
                Spacer(Modifier.height(21.dp))
                Text("UPDATE PENJUALAN", style = MaterialTheme.typography.labelLarge, color = primary)
                Spacer(Modifier.height(5.dp))
                Text("Laporan harian", fontFamily = Fraunces, fontWeight = FontWeight.Bold, fontSize = 29.sp, color = text)
                Spacer(Modifier.height(18.dp))
            }

            // This check picks between the product picker and the entry form, and it is read again
            // on every recomposition.
            if (vm.selectedProductId == null) {
                item {
                    Text("PILIH PRODUK", style = MaterialTheme.typography.labelLarge, color = muted)
                    Spacer(Modifier.height(12.dp))
                }
                // Keying by productId keeps each row's identity when options reorders. LazyColumn
                // throws if two options share a productId.
                items(options, key = { it.productId }) { option ->
                    ListRow(
                        title = "${option.icon} ${option.name}",
                        subtitle = "sisa ${option.sisa} pcs",
                        onClick = { vm.selectProduct(option.productId, option.sisa) },
                        modifier = Modifier.padding(bottom = 9.dp),
                    )
                }
            } else {
                item {
                    // The header looks the product up in the current options. If it has dropped
                    // out of the list, sel is null and the header text is empty.
                    val sel = options.firstOrNull { it.productId == vm.selectedProductId }
                    Text(sel?.let { "${it.icon} ${it.name}" } ?: "", Modifier.padding(bottom = 12.dp),
                        style = MaterialTheme.typography.titleMedium)

                    // After a successful submit this shows the confirmation in place of the form.
                    if (vm.submitted) {
                        Box(
                            Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(16.dp)).padding(20.dp),
                            contentAlignment = Alignment.Center,
                        ) { Text("✓ Update penjualan tersimpan", color = green, fontWeight = FontWeight.Bold) }
                        Spacer(Modifier.height(10.dp))
                        SecondaryButton("Update Produk Lain") {
                            // Both values are reset so the next product opens on an empty form.
                            // Clearing only the selection would leave submitted true and show the
                            // confirmation again.
                            vm.selectedProductId = null; vm.submitted = false
                        }
                    } else {
                        // Non-digit characters are removed on each change, so a pasted "1.5"
                        // becomes "15". The field can still be left empty.
                        OutlinedTextField(vm.terjual, { vm.terjual = it.filter(Char::isDigit) },
                            Modifier.fillMaxWidth(), label = { Text("Stok Terjual hari ini *") },
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
                        Spacer(Modifier.height(10.dp))
                        OutlinedTextField(vm.retur, { vm.retur = it.filter(Char::isDigit) },
                            Modifier.fillMaxWidth(), label = { Text("Stok Retur") },
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
                        Spacer(Modifier.height(10.dp))
                        OutlinedTextField(vm.kadaluarsa, { vm.kadaluarsa = it.filter(Char::isDigit) },
                            Modifier.fillMaxWidth(), label = { Text("Stok Kadaluarsa") },
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
                        Spacer(Modifier.height(10.dp))
                        OutlinedTextField(vm.opname, { vm.opname = it.filter(Char::isDigit) },
                            Modifier.fillMaxWidth(), label = { Text("Stok Opname akhir hari") },
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
                        Spacer(Modifier.height(16.dp))
                        // Validation and saving happen inside submit, which is expected to set
                        // submitted when it succeeds.
                        PrimaryButton("Simpan Update Harian") { vm.submit() }
                        Spacer(Modifier.height(8.dp))
                        // Cancel clears only the selection. submitted is already false in this
                        // branch, and the typed field values are not reset here.
                        SecondaryButton("Batal") { vm.selectedProductId = null }
                    }
                }
            }
            // Bottom padding keeps the last control from sitting against the screen edge.
            item { Spacer(Modifier.height(48.dp)) }
        }
    }
}
