/*
 * Shows an inventory screen with two tabs: a product list and a per-store stock table. One
 * InventoryViewModel owns all editable state. Products and stock rows arrive as flows collected
 * with the lifecycle. The tab, form fields, edit target and delete-blocked message are read
 * directly off the view model, so any change to them recomposes the screen. While the form is open
 * it replaces whichever tab is selected, and closing it through the view model brings the list
 * back. A refused delete appears as a message in a dialog until it is dismissed.
 */
package com.syvovio.app.ui.penitip.mitra.inventory

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.syvovio.app.data.model.StoreStockRow
import com.syvovio.app.di.AppContainer
import com.syvovio.app.ui.components.Eyebrow
import com.syvovio.app.ui.components.ListRow
import com.syvovio.app.ui.components.PrimaryButton
import com.syvovio.app.ui.components.ScreenTitle
import com.syvovio.app.ui.components.SecondaryButton
import com.syvovio.app.ui.components.SectionLabel
import com.syvovio.app.ui.components.SegmentedTabs
import com.syvovio.app.ui.components.vmFactory
import com.syvovio.app.ui.theme.Danger
import com.syvovio.app.ui.theme.GeistMonoFamily
import com.syvovio.app.ui.theme.Ink
import com.syvovio.app.ui.theme.InkFaint
import com.syvovio.app.ui.theme.InkSoft
import com.syvovio.app.ui.theme.LineColor
import com.syvovio.app.ui.theme.Paper
import com.syvovio.app.ui.theme.Surface

@Composable
fun InventoryScreen(container: AppContainer, onBack: () -> Unit) {
    // viewModel keeps one instance per owner across recompositions, so the factory lambda, and
    // with it the repository wiring from container, runs only when no instance exists yet.
    val vm: InventoryViewModel = viewModel(
        factory = vmFactory { InventoryViewModel(container.productRepository, container.stockRepository) }
    )
    // collectAsStateWithLifecycle pauses collection while the lifecycle is below STARTED and
    // resumes it afterwards, so the lists shown are the latest values emitted once the screen is
    // visible again.
    val products by vm.products.collectAsStateWithLifecycle()
    val stockRows by vm.stockRows.collectAsStateWithLifecycle()

    Column(
        Modifier.fillMaxSize().background(Paper).padding(horizontal = 20.dp),
    ) {
        Spacer(Modifier.height(16.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack, modifier = Modifier.size(32.dp)) {
                Icon(
                    Icons.AutoMirrored.Outlined.ArrowBack,
                    contentDescription = "Kembali",
                    tint = Ink,
                    modifier = Modifier.size(20.dp),
                )
            }
        }
        Eyebrow("Master Data & Stok")
        ScreenTitle("Inventory")

        // The tab index mapping assumes PRODUK is at position 0 of the tabs list, and every other
        // index maps to STOK; tapping "Stok" gives it = 1, which sets STOK.
        SegmentedTabs(
            tabs = listOf("Produk", "Stok"),
            selected = if (vm.tab == InventoryTab.PRODUK) 0 else 1,
            onSelect = { vm.tab = if (it == 0) InventoryTab.PRODUK else InventoryTab.STOK },
            modifier = Modifier.padding(bottom = 14.dp),
        )

        // The form check comes before the tab switch, so an open form hides both lists whatever
        // tab is set, while the tabs above stay tappable.
        if (vm.formOpen) {
            ProductForm(vm)
        } else when (vm.tab) {
            InventoryTab.PRODUK -> ProdukList(
                products = products,
                onAdd = vm::openAdd,
                onEdit = vm::openEdit,
                onDelete = vm::delete,
            )
            InventoryTab.STOK -> StokList(stockRows)
        }
        Spacer(Modifier.height(20.dp))
    }

    // Dialog saat penghapusan produk ditolak.
    if (vm.deleteBlockedMessage != null) {
        // Outside dismissal and the button both call the same clearing method; the text lambda
        // reads the property again, so it falls back to an empty string instead of relying on the
        // outer null check.
        AlertDialog(
            onDismissRequest = vm::dismissDeleteBlockedMessage,
            confirmButton = {
                TextButton(onClick = vm::dismissDeleteBlockedMessage) { Text("Mengerti") }
            },
            title = { Text("Produk Tidak Bisa Dihapus") },
            text = { Text(vm.deleteBlockedMessage ?: "", color = Ink, fontSize = 13.sp) },
        )
    }
}

/**
 * Declared on ColumnScope so the list can use weight against the button below it; the label's
 * count is the size of the list as given, active or not.
 */
@Composable
private fun ColumnScope.ProdukList(
    products: List<com.syvovio.app.data.local.entity.ProductEntity>,
    onAdd: () -> Unit,
    onEdit: (com.syvovio.app.data.local.entity.ProductEntity) -> Unit,
    onDelete: (com.syvovio.app.data.local.entity.ProductEntity) -> Unit,
) {
    SectionLabel("${products.size} produk terdaftar", "total stok")
    // Weighted so a long list scrolls above the add button instead of pushing it off screen.
    LazyColumn(Modifier.weight(1f, fill = false)) {
        // Keys are product ids, and LazyColumn rejects duplicate keys, so ids must be unique in
        // the list; ProdukListItem returns the item content, which is then invoked with the item
        // scope and index.
        items(products.size, key = { products[it].id }) { ProdukListItem(products, onEdit, onDelete)(this, it) }
    }
    PrimaryButton("+ Tambah Produk", onClick = onAdd, modifier = Modifier.padding(top = 8.dp))
}

@Composable
private fun ProductForm(vm: InventoryViewModel) {
    Column(
        Modifier
            .verticalScroll(rememberScrollState())
            .padding(bottom = 24.dp),
    ) {
        OutlinedTextField(vm.name, { vm.name = it }, label = { Text("Nama Produk") }, modifier = Modifier.fillMaxWidth())
        Spacer(Modifier.height(10.dp))
        // The field only displays vm.sku; its change handler does nothing, so the value can change
        // only through the view model.
        OutlinedTextField(
            vm.sku, {}, label = { Text("SKU") }, modifier = Modifier.fillMaxWidth(),
            readOnly = true,
        )
        Text(
            "Dibuat otomatis (5 digit) dari Nama Produk.",
            fontSize = 11.sp,
            color = InkSoft,
            modifier = Modifier.padding(top = 4.dp, bottom = 10.dp),
        )
        // Only digits survive each edit: typing "12.500" stores "12500", and pasting "Rp 7a5"
        // stores "75"; clearing the field leaves an empty string, which the save button does not
        // check.
        OutlinedTextField(
            vm.price, { vm.price = it.filter(Char::isDigit) }, label = { Text("Harga dasar (Rp)") },
            modifier = Modifier.fillMaxWidth(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        )

        // Icon picker
        Spacer(Modifier.height(14.dp))
        Text("ICON PRODUK", color = InkSoft, style = MaterialTheme.typography.labelSmall, modifier = Modifier.padding(bottom = 6.dp))
        // The grid is nested inside this form's verticalScroll, which is why IconPickerGrid caps
        // its own height.
        IconPickerGrid(selected = vm.icon, onSelect = { vm.icon = it })

        // The status section appears only while an existing product is being edited; the row tap
        // and the switch both write the same isActive flag.
        if (vm.editing != null) {
            Divider(Modifier.padding(vertical = 16.dp), color = LineColor)
            SectionLabel("Status Produk")
            ListRow(
                title = if (vm.isActive) "Produk Aktif" else "Produk Nonaktif",
                subtitle = "Nonaktif = produk ini disembunyikan dari semua pilihan Titip, tapi datanya tetap tersimpan",
                onClick = { vm.isActive = !vm.isActive },
                modifier = Modifier.padding(bottom = 14.dp),
                trailing = { Switch(checked = vm.isActive, onCheckedChange = { vm.isActive = it }) },
            )
        }

        // The label depends on whether editing is set, and isNotBlank means a name of only spaces,
        // such as "   ", keeps the button disabled.
        Spacer(Modifier.height(16.dp))
        // Simpan hanya butuh Nama Produk.
        PrimaryButton(
            if (vm.editing != null) "Simpan Perubahan" else "Simpan Produk",
            onClick = { vm.save() },
            enabled = vm.name.isNotBlank(),
        )
        Spacer(Modifier.height(8.dp))
        // Cancelling goes through vm.closeForm, so whether the form fields are reset is decided
        // there.
        SecondaryButton("Batal", onClick = vm::closeForm)
    }
}

@Composable
private fun IconPickerGrid(selected: String, onSelect: (String) -> Unit) {
    // Six fixed columns and a 160 dp height cap, because a lazy grid inside a vertically scrolling
    // parent would otherwise be measured with unbounded height and fail.
    LazyVerticalGrid(
        columns = GridCells.Fixed(6),
        modifier = Modifier.fillMaxWidth().heightIn(max = 160.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // Each option string is both the value compared with selected and the text drawn, so a
        // selected value missing from the options highlights nothing.
        items(PRODUK_ICON_OPTIONS) { key ->
            val active = selected == key
            Box(
                Modifier
                    .height(42.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(if (active) Ink else Surface)
                    .border(1.5.dp, if (active) Ink else LineColor, RoundedCornerShape(8.dp))
                    .clickable { onSelect(key) },
                contentAlignment = Alignment.Center,
            ) {
                Text(key, fontSize = 18.sp)
            }
        }
    }
}

@Composable
private fun StokList(rows: List<StoreStockRow>) {
    LazyColumn {
        item {
            // Column heads of StokListItem: name, dititip, terjual, sisa.
            Row(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
                // Weights 2, 1, 1, 1 split the header into fifths, with the store column taking
                // two of them.
                listOf("TOKO" to 2f, "DITITIP" to 1f, "TERJUAL" to 1f, "SISA" to 1f).forEach { (head, w) ->
                    Text(head, Modifier.weight(w), fontSize = 9.sp, fontWeight = FontWeight.Bold, color = InkSoft, letterSpacing = 1.sp)
                }
            }
        }
        // items calls the key and contentType functions built by StokListKey and
        // StokListContentType with each index; StokListItem(rows) returns the row content, invoked
        // with the item scope and index, in the same way as the product list.
        items(rows.size, key = StokListKey(StoreIdKey, rows), contentType = StokListContentType(StokContentTypeNone, rows)) {
            StokListItem(rows)(this, it)
        }
    }
}
